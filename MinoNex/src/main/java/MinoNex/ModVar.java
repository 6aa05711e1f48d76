/*
 * Holds the module names, display descriptions and per-module variable tables used for
 * configuration, all in static arrays shared by every instance. Building an instance rewrites
 * descriptions and variable labels in place from the parent's custom text. On the first build
 * only, it then files each variable table in MOD_VAR_MAP under its module's description. The
 * arrays line up by index: entry n of MOD, MOD_DESCRIPTION and MOD_RECV_KEY refer to the same
 * module, and the constructor loads them in that order.
 */
package MinoNex;

import java.util.HashMap;

public class ModVar {
  static public int MAX_DELAYTIME=10;
  static public int MAX_PASSWORD = 20;
  static public int MAX_ICQ_PASSWORD = 8;
  static public int MAX_SEVERITY_LEVEL =3;

  /**
   * Index order here must match MOD_DESCRIPTION, MOD_RECV_KEY and the load order in the
   * constructor; the LOG entry has an empty receive key.
   */
  static String[] MOD ={"AGENT","LOG","SNMP", "EMAIL", "BROADCAST", "FAX", "PAGER", "ICQ","MSN"};
  static String[] WINDOWS_MASK = {"FAX_DEVICE"};
  static String[] MOD_DESCRIPTION = {"RootAgent Setting", "RootAgent Log", "SNMP trap", "Email", "Broadcast", "Fax", "Pager", "ICQ","MSN"};
  static String[] MOD_RECV_KEY = {"npcAgentDesc", "", "snmpRecvDesc", "emailRecvDesc", "broadcastRecvDesc", "faxRecvDesc", "pagerRecvDesc", "icqRecvDesc", "msnRecvDesc"};
  /**
   * Each row pairs a variable key with its display label; loadVarData may replace the label but
   * never the key.
   */
  static String[][] NPC_VAR ={{"AGENT_ADMIN_PASSWORD","Administrator password"},
                  {"AGENT_GUEST_PASSWORD","Guest password"}};

  static String[][] LOG_VAR ={{"LOG_ENABLED","Status"},
                  {"LOG_SMTP","SMTP server"},
                  {"LOG_SENDER_MAIL_BOX","Sender mail box"},
                  {"LOG_RECEIVER","Recipient Email"},
                  {"LOG_SEND_PERIOD","Send period(hour)"}};

  static String[][] SNMP_VAR ={{"SNMP_ENABLED","Status"},
                  {"SNMP_SEVERITY","Severity"},
                  {"SNMP_LOCAL_HOST","SNMP Local IP"}};

  static String[][] EMAIL_VAR ={{"EMAIL_ENABLED","Status"},
                  {"EMAIL_SEVERITY","Severity"},
                  {"EMAIL_SUBJECT","Mail subject"},
                  {"EMAIL_SMTP_SERVER","SMTP server"},
                  {"EMAIL_SMTP_ACCOUNT","Account"},
                  {"EMAIL_SMTP_PASSWORD","Password"},
                  {"EMAIL_SENDER_MAIL_BOX","Sender email address"}};

  static String[][] BR_VAR={{"BROADCAST_ENABLED","Status"},{"BROADCAST_SEVERITY","Severity"}};

  static String[][] FAX_VAR ={{"FAX_ENABLED","Status"},
                  {"FAX_SEVERITY","Severity"},
                  {"FAX_DEVICE","Fax device"},
                  {"FAX_MAXCONUT","Queue size"}};

  static String[][] PAGER_VAR ={{"PAGER_ENABLED","Status"},
                  {"PAGER_SEVERITY","Severity"}};

  static String[][] ICQ_VAR={{"ICQ_ENABLED","Status"},
                  {"ICQ_SEVERITY","Severity"},
                  {"ICQ_NUMBER","ICQ number"},
                  {"ICQ_PASSWORD","ICQ password"}};

  static String[][] MSN_VAR ={{"MSN_ENABLED","Status"},
           {"MSN_SEVERITY","Severity"},
           {"MSN_USERNAME","MSN username"},
           {"MSN_PASSWORD","MSN password"}};

  /**
   * Static and filled once, keyed by module description; since descriptions are read when it is
   * filled, later text changes don't rename its keys.
   */
  static HashMap MOD_VAR_MAP = new HashMap();
  Frame1 parent;
  public ModVar(Frame1 p) {
    parent = p;
    int i = 0;

    //modify the MOD_DESCRIPTION text by customer file if provide.
    loadModDesc(i++,"npcDesc");
    loadModDesc(i++,"logDesc");
    loadModDesc(i++,"snmpDesc");
    loadModDesc(i++,"emailDesc");
    loadModDesc(i++,"broadcastDesc");
    loadModDesc(i++,"faxDesc");
    loadModDesc(i++,"pagerDesc");
    loadModDesc(i++,"icqDesc");
    loadModDesc(i++,"msnDesc");

    // A second ModVar still refreshes the descriptions and labels but keeps the existing map.
    if (MOD_VAR_MAP.size()==0 ) {
      i=0;
      loadVarData(MOD_DESCRIPTION[i++],NPC_VAR);
      loadVarData(MOD_DESCRIPTION[i++],LOG_VAR);
      loadVarData(MOD_DESCRIPTION[i++],SNMP_VAR);
      loadVarData(MOD_DESCRIPTION[i++],EMAIL_VAR);
      loadVarData(MOD_DESCRIPTION[i++],BR_VAR);
      loadVarData(MOD_DESCRIPTION[i++],FAX_VAR);
      loadVarData(MOD_DESCRIPTION[i++],PAGER_VAR);
      loadVarData(MOD_DESCRIPTION[i++],ICQ_VAR);
      loadVarData(MOD_DESCRIPTION[i++],MSN_VAR);
    }
  }
  public HashMap getModVarHashMap() {
    return MOD_VAR_MAP;
  }

  void loadModDesc(int index, String key) {
    String v = parent.loadCustomTextMsg(key);
    // A null lookup leaves the built-in English text in place.
    if (v!=null) {
      MOD_DESCRIPTION[index] = v;
    }
  }

  void loadVarData(String key, String[][] varArray ) {
    for(int i=0; i<varArray.length; i++) {
      String v = parent.loadCustomTextMsg(varArray[i][0]);
      if(v!=null) {
        varArray[i][1]= v;
      }
    }
    // The same array object is stored, so later edits to it show through the map.
    MOD_VAR_MAP.put(key,varArray);
  }
}

/*
 * Represents one connection to a root agent server and the controller events received from it. A
 * caller builds it and calls initialize to open the socket. It then calls loginNpc to log in,
 * register for events, load the server configuration into this Properties object when the
 * connection reports admin rights, and publish the manager in the parent's shared server map.
 * Events arriving through eventNotify are grouped by agent IP and device id and pushed to the
 * event panel. Fatal errors end in Cleanup, which takes the manager off the tree, view and map
 * once and releases the connection.
 */
package MinoNex;

import MinoNex.dialog.DlgMessage;

import com.infortrend.Jnpc.utl.FileConverter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public class ServerManager extends Properties {
  public int errorCode;

  public String os="";
  public Frame1 parent;
  ConnectHandler m_conn;

  /**
   * Status values that are also passed as Cleanup's error code: STATUS_OFFLINE equals
   * returnCodes.SOCKET_ERR (-1) and STATUS_NORMAL equals returnCodes.OK (0).
   */
  static int STATUS_OFFLINE=-1;
  static int STATUS_NORMAL = 0;

  private int status = STATUS_NORMAL;
  FileConverter m_confConverter = new FileConverter();
  DlgMessage m_dlgMsg = new DlgMessage();
  ArrayList m_ctrlers;
  ArrayList m_ctrlName;
  ArrayList m_ctrlModel;
  private String m_UID;
  String m_svrIp;
  int m_nCurrentMod;
  HashMap m_rootSvrMap = null;
  EventPanel m_evtPanel=null;
  /**
   * Maps "agentIp,deviceId" to that controller's list of raw event records; writers lock on the
   * map itself.
   */
  public HashMap m_ctrlEvtMap = new HashMap();

  public ServerManager(String UID, String ip, Frame1 p, EventPanel evtPanel) {
    super();
    errorCode = returnCodes.OK;
    m_conn = null;
    m_ctrlers = null;
    m_rootSvrMap = null;
    m_nCurrentMod = 0;
    m_evtPanel = null;
    m_ctrlName = new ArrayList();
    m_ctrlModel = new ArrayList();
    m_UID = UID;
    parent = p;
    m_svrIp = ip;
    // Shares the parent's map, so putting or removing this manager is seen by the parent.
    m_rootSvrMap = parent.m_svrManagers;
    m_evtPanel = evtPanel;
  }

  public void Cleanup(int errorCode) {
    // This guard makes repeat calls do nothing, so Cleanup can be reached from several error
    // paths.
    if( status == STATUS_OFFLINE)
      return;
    status = STATUS_OFFLINE;
    parent.clearTreeNode(getUID());
    parent.clearViewPanel();
    m_rootSvrMap.remove(getUID());
    if (m_conn ==null)
      return;
    try {
      // With the socket-error code (-1, which is also STATUS_OFFLINE) the connection is dropped
      // without logout or close; with any other code it logs out if logged in and closes the
      // socket.
      if (errorCode!= returnCodes.SOCKET_ERR) {
        if (m_conn.isLogined())
          m_conn.logoutSvr();
        m_conn.getSocket().close();
      }
    }
    catch(IOException e) {}
    // After this, getUID and getServerIp return null, so the manager must not be reused.
    m_conn=null;
    m_rootSvrMap = null;
    m_svrIp = null;
    m_UID = null;
    m_dlgMsg = null;
  }
  public void addCtrlEvtList(String agentIp, int ctrlId) {
    synchronized(m_ctrlEvtMap) {
      // The key uses the int id, e.g. "hostA" and 3 give "hostA,3", which must match the string id
      // that eventNotify reads from event data.
      String strKey = agentIp+","+Integer.toString(ctrlId);
      if( !m_ctrlEvtMap.containsKey(strKey)) {
        m_ctrlEvtMap.put(strKey, new ArrayList());
      }
    }
  }
  public void errorNotify(int errorCode) {
    this.errorCode = errorCode;
    // Passes STATUS_OFFLINE (-1), the socket-error code, so Cleanup skips logout and socket close.
    Cleanup(STATUS_OFFLINE);
  }

  /**
   * Records may arrive for any controller; an unknown key gets a new list, so events are kept even
   * for controllers never added with addCtrlEvtList. The panel is told after the lock is released.
   */
  void eventNotify( ArrayList evtElement) {
    String agentIp = (String) evtElement.get(ConnectHandler.EVT_DATA_AGENT_IP);
    String id = (String) evtElement.get(ConnectHandler.EVT_DATA_DEVICE_ID);
    String strKey = agentIp+","+id;
    synchronized(m_ctrlEvtMap) {
      if( m_ctrlEvtMap.containsKey(strKey)) {
        ArrayList value = (ArrayList)m_ctrlEvtMap.get(strKey);
        value.add(evtElement);
      } else {
        ArrayList value = new ArrayList();
        value.add(evtElement);
        m_ctrlEvtMap.put(strKey,value);
      }
    }
    m_evtPanel.managerEventNotify(this);
  }

  ConnectHandler getConnectHandler() {
    return m_conn;
  }
  public ArrayList getCtrlData() {
    if(m_conn == null) {
      return null;
    }
    ArrayList ctrlers = m_conn.getMonitorCtrlsData();
    // A timeout only shows a notice; the data, possibly null, is still returned.
    if( m_conn.isTimeout()) {
      m_conn.m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgGetCtrlDataTimeout"),2000);
    }
    return ctrlers;
  }

  public int getCurrentSelectMod() {
    return m_nCurrentMod;
  }

  public String getModuleVarValue(int nCurrentMod, String var) {
    if(m_conn == null) {
      return null;
    }
    String strValue = m_conn.getModVarValue(nCurrentMod, var);
    // Null without a timeout is taken as a lost connection and takes the manager offline; after a
    // timeout the manager stays online.
    if(strValue == null) {
      if( m_conn.isTimeout()) {
        m_dlgMsg.setMessageAndShow(this.parent.loadCustomTextMsg("msgGetModuleVarTimeout"),2000);
      }
      else {
        m_dlgMsg.setMessageAndShow(this.parent.loadCustomTextMsg("msgSvrMngSocketErr"),2000);
        Cleanup(STATUS_OFFLINE);
      }
    }
    return strValue;
  }
  public ArrayList getServerEvents(String agentIp, String id) {
    String strKey = agentIp+","+id;
    // Returns the stored list itself, not a copy, or a fresh empty list when nothing has arrived.
    ArrayList ret =(ArrayList) m_ctrlEvtMap.get(strKey);
    if( ret== null) {
      ret = new ArrayList();
    }
    return ret;
  }
  public String getServerIp() {
    return m_svrIp;
  }
  public int getStatus() {
    return status;
  }

  String getUID() {
    return m_UID;
  }

  boolean initialize() {
    m_conn = new ConnectHandler(this);
    if(!m_conn.connectSvr(m_svrIp)) {
      m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgSMConnectRootAgentFailed").replaceAll("#SvrIp#", m_svrIp),2000);
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * Runs login, event registration, optional config load, UID renaming and map registration in
   * that order, returning the first failing code. Login and registration failures show a message
   * and call Cleanup with STATUS_NORMAL (0), so the socket is logged out and closed; a config
   * failure returns FAILED without cleanup.
   */
  int loginNpc(String id, String pwd) {
    int ret = m_conn.loginSvr(id, pwd);
    if( ret != returnCodes.OK) {
      if( ret == returnCodes.FAILED) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgLoginFailed"), 2000);
      } else if( ret == returnCodes.ADMIN_EXISTED) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgLoginAdminExisted"), 2000);
      } else if( ret == returnCodes.SOCKET_ERR) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgAgentLoginSocketError"), 2000);
      } else if( ret == returnCodes.TIMEOUT) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgLoginTimeout"), 2000);
      }
      Cleanup(STATUS_NORMAL);
      return ret;
    }

    ret = m_conn.eventRegistry();
    if(ret != returnCodes.OK) {
      if(ret ==returnCodes.FAILED) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgRegEventNotifyFailed"),2000);
      } else if( ret == returnCodes.TIMEOUT) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgRegEventNotifyTimeout"),2000);
      }
      Cleanup(STATUS_NORMAL);
      return ret;
    }


		// get configure data
    if(m_conn.ADMIN ==1){
      String cfgString = m_conn.getNpcConfig();
      if(null == cfgString) {
        if( m_conn.isTimeout()) {
          m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgGetCfgDataTimeout"),2000);
        } else {
          m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgGetCfgDataFailed"),2000);
        }
        return returnCodes.FAILED;
      }
      FileConverter convert = new FileConverter();
      try {
        convert.ReadBinByte(cfgString.getBytes());
        ByteArrayInputStream bo=new ByteArrayInputStream(convert.getTextString().getBytes());
        this.load(bo);
      }catch(Exception e) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgSmLoadCfgFailed"),2000);
        return returnCodes.FAILED;
      }
    }


    // A UID ending in "Unknown" has that suffix replaced by the server version, e.g. "srv1Unknown"
    // becomes "srv1" plus the version, and the tree node is renamed before the map entry is made
    // under the new UID.
    if ( getUID().endsWith("Unknown")) {
      //update the UID
      String orgId = getUID();
      m_UID = getUID().substring(0, getUID().length() - "Unknown".length());
      m_UID = m_UID + getConnectHandler().getNpcServerVersion();

      parent.changeTreeNodeName(orgId, getUID());
    }
    // Only a fully successful login publishes the manager in the shared map.
    m_rootSvrMap.put(getUID(), this);

    parent.resetNpcTreePath(0,getUID());
    return returnCodes.OK;
  }

  public void removeCtrlEvtList(String agentIp, int ctrlId) {
    synchronized(m_ctrlEvtMap) {
      String strKey = agentIp+","+Integer.toString(ctrlId);
      if( m_ctrlEvtMap.containsKey(strKey)) {
        m_ctrlEvtMap.remove(strKey);
      }
    }
  }
  public void setCreateModuleVarValue(int nMod, String strKey, String strValue) {
    // Only a socket error takes the manager offline; result codes other than the four handled here
    // show no message.
    int result = m_conn.setCreateModVarValue(nMod, strKey, strValue);
    if( result== returnCodes.FAILED) {
      m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgSetModuleVarFailed"),2000);
    } else if( result == returnCodes.OK) {
      m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgSetModuleVarOk"),2000);
    }
    else if(result == returnCodes.SOCKET_ERR) {
      m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgSvrMngSocketErr"),2000);
      Cleanup(STATUS_OFFLINE);
    }
    else if( result == returnCodes.REPEAT) {
      m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgSetModuleVarValueExit"),2000);
    }
  }

  public void setCurrentSelectMod(int nSelectedMod) {
    m_nCurrentMod = nSelectedMod;
  }
}

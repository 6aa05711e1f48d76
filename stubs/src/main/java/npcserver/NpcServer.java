/*
 * Stand-in for the NPC server (RootAgent) that the Configuration Client's ConnectHandler talks
 * to; the real server can't be had here. It listens on 127.0.0.1:58634, keeps its state in the
 * properties file named on its command line (read once; changes stay in memory) and speaks the
 * client's binary protocol, all numbers little-endian, header [0] 0, [1] 1, [2-3] code,
 * [4-5] status, [6-7] additional status.
 *
 * State keys: version and os (reported at login), module.<code>=<variable prefix> (the supported
 * modules), controller.<n>=<agent ip> <device id> <model> <name> (the monitored controllers);
 * every other key is a module variable, AGENT_ADMIN_PASSWORD and AGENT_GUEST_PASSWORD among them,
 * and <prefix>_ENABLED (1 or 0) is a module's service status.
 *
 * Commands on standard input change the state and push to the clients that registered for events:
 *   connect IP ID MODEL NAME      disconnect IP ID
 *   event IP ID TEXT...           module CODE STATE [TEXT...]
 */
package npcserver;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class NpcServer {
  public static final int PORT = 58634;
  static final int OK = 0, FAILED = 65535, EXISTED = 65534;

  Properties state = new Properties();
  List<Conn> conns = new ArrayList<Conn>();
  ServerSocket server;
  Thread acceptor;

  public NpcServer(String stateFile) throws IOException {
    FileInputStream in = new FileInputStream(stateFile);
    state.load(in);
    in.close();
  }

  public static void main(String[] args) throws IOException {
    if (args.length != 1) {
      System.err.println("usage: java npcserver.NpcServer <state.properties>");
      System.exit(2);
    }
    NpcServer npc = new NpcServer(args[0]);
    npc.start();
    System.out.println("NPC server replacement listening on 127.0.0.1:" + PORT);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = in.readLine()) != null) {
      if (line.trim().length() > 0)
        System.out.println(npc.command(line.trim()));
    }
  }

  /** Binds 127.0.0.1:PORT and accepts clients on a daemon thread. */
  public void start() throws IOException {
    server = new ServerSocket();
    server.setReuseAddress(true);
    server.bind(new InetSocketAddress("127.0.0.1", PORT));
    acceptor = new Thread("npc-accept") {
      public void run() {
        try {
          while (true) {
            Socket s = server.accept();
            s.setTcpNoDelay(true);
            final Conn c = new Conn(s);
            synchronized (conns) {
              conns.add(c);
            }
            Thread r = new Thread("npc-conn") {
              public void run() {
                serve(c);
              }
            };
            r.setDaemon(true);
            r.start();
          }
        }
        catch (IOException e) {
          // closed
        }
      }
    };
    acceptor.setDaemon(true);
    acceptor.start();
  }

  /** Closes the port (waiting until it is free again) and every client connection. */
  public void stop() throws IOException, InterruptedException {
    server.close();
    acceptor.join(2000);
    synchronized (conns) {
      for (Conn c : conns)
        c.sock.close();
    }
  }

  /** One client connection: requests are answered in order; pushes wait for a quiet moment. */
  static class Conn {
    Socket sock;
    OutputStream out;
    boolean root, logined, registered, owed, unconfirmed;
    long lastWrite;

    Conn(Socket sock) throws IOException {
      this.sock = sock;
      out = sock.getOutputStream();
    }

    synchronized void write(byte[] p) throws IOException {
      out.write(p);
      out.flush();
      lastWrite = System.currentTimeMillis();
    }

    /** Never while a reply is owed or the last push is unconfirmed, nor right after a write. */
    synchronized void push(byte[] p) throws IOException, InterruptedException {
      long end = System.currentTimeMillis() + 3000;
      while ((owed || unconfirmed || System.currentTimeMillis() - lastWrite < 100)
             && System.currentTimeMillis() < end)
        wait(20);
      write(p);
      unconfirmed = true;
    }

    synchronized void setOwed(boolean b) {
      owed = b;
      notifyAll();
    }

    synchronized void confirmed() {
      unconfirmed = false;
      notifyAll();
    }
  }

  void serve(Conn c) {
    try {
      DataInputStream in = new DataInputStream(c.sock.getInputStream());
      byte[] head = new byte[4];
      while (true) {
        in.readFully(head);
        int code = num(head, 2, 2);
        if (code == 4 || code == 14 || code == 16) {
          in.readFully(new byte[4]);
          c.confirmed();
          continue;
        }
        c.setOwed(true);
        byte[] req = readRequest(in, head, code);
        c.write(reply(c, code, req));
        c.setOwed(false);
      }
    }
    catch (EOFException e) {
      // the client closed the connection
    }
    catch (IOException e) {
      // the connection broke
    }
    synchronized (conns) {
      conns.remove(c);
    }
    try {
      c.sock.close();
    }
    catch (IOException e) {
    }
  }

  /** Reads the rest of a request whose 4-byte header is read, as ConnectHandler lays it out. */
  static byte[] readRequest(DataInputStream in, byte[] head, int code) throws IOException {
    byte[] req = head;
    int[] fixed = {0, 12, 4, 4, 0, 4, 8, 12, 16, 4, 4, 8, 10, 12, 0, 4};
    if (code >= fixed.length)
      return req;
    req = grow(in, req, fixed[code]);
    if (code == 1)
      req = grow(in, req, 12 + num(req, 4, 2) + num(req, 8, 2));
    else if (code == 7 || code == 13)
      req = grow(in, req, 12 + num(req, 8, 2));
    else if (code == 8)
      req = grow(in, req, 16 + num(req, 8, 2) + num(req, 12, 2));
    return req;
  }

  static byte[] grow(DataInputStream in, byte[] req, int length) throws IOException {
    if (length <= req.length)
      return req;
    byte[] b = new byte[length];
    System.arraycopy(req, 0, b, 0, req.length);
    in.readFully(b, req.length, length - req.length);
    return b;
  }

  byte[] reply(Conn c, int code, byte[] req) {
    synchronized (state) {
      switch (code) {
        case 1: {
          String id = text(req, num(req, 6, 2), num(req, 4, 2));
          String pw = text(req, num(req, 10, 2), num(req, 8, 2));
          String key = id.equals("root") ? "AGENT_ADMIN_PASSWORD" : id.equals("guest") ? "AGENT_GUEST_PASSWORD" : null;
          if (key == null || !pw.equals(state.getProperty(key)))
            return packet(code, FAILED, 0);
          if (id.equals("root") && rootElsewhere(c))
            return packet(code, EXISTED, 0);
          c.logined = true;
          c.root = id.equals("root");
          return packet(code, OK, 0, state.getProperty("version", ""), state.getProperty("os", ""));
        }
        case 2:
          c.logined = c.root = c.registered = false;
          return packet(code, OK, 0);
        case 3:
          c.registered = true;
          return packet(code, OK, 0);
        case 5: {
          List<Integer> mods = modules();
          byte[] p = packet(code, OK, 4 * mods.size());
          for (int i = 0; i < mods.size(); i++)
            put(p, 8 + 4 * i, 4, mods.get(i));
          return p;
        }
        case 6: {
          String name = state.getProperty("module." + num(req, 4, 4), "");
          byte[] p = packet(code, OK, 4 + name.length());
          put(p, 8, 2, name.length());
          System.arraycopy(name.getBytes(), 0, p, 12, name.length());
          return p;
        }
        case 7: {
          String value = variable(text(req, 12, num(req, 8, 2)));
          if (value == null)
            return packet(code, FAILED, 0);
          byte[] v = value.getBytes();
          byte[] p = packet(code, OK, 4 + v.length);
          put(p, 8, 2, v.length);
          System.arraycopy(v, 0, p, 12, v.length);
          return p;
        }
        case 8:
          return packet(code, setVariable(num(req, 4, 4), text(req, num(req, 10, 2), num(req, 8, 2)),
                                          text(req, num(req, 14, 2), num(req, 12, 2))), 0);
        case 9: {
          List<String[]> ctrls = controllers();
          List<String> fields = new ArrayList<String>();
          for (String[] ctrl : ctrls) {
            fields.add(ctrl[2]);
            fields.add(ctrl[3]);
            fields.add(ctrl[1]);
            fields.add(ctrl[0]);
          }
          byte[] p = packet(code, OK, 2, fields.toArray(new String[0]));
          put(p, 8, 2, ctrls.size());
          return p;
        }
        case 10: {
          StringBuffer cfg = new StringBuffer();
          for (Map.Entry<String, String> e : variables().entrySet())
            cfg.append(e.getKey()).append('=').append(e.getValue()).append('\0');
          byte[] v = cfg.toString().getBytes();
          byte[] p = packet(code, OK, 2 + v.length);
          put(p, 8, 2, v.length);
          System.arraycopy(v, 0, p, 10, v.length);
          return p;
        }
        case 11: {
          byte[] p = packet(code, OK, 6);
          put(p, 12, 2, moduleStatus(num(req, 4, 4)));
          return p;
        }
        case 12: {
          String name = state.getProperty("module." + num(req, 4, 4));
          if (name == null)
            return packet(code, FAILED, 0);
          state.setProperty(name + "_ENABLED", Integer.toString(num(req, 8, 2)));
          return packet(code, moduleStatus(num(req, 4, 4)), 0);
        }
        case 13: {
          String name = text(req, 12, num(req, 8, 2));
          if (variable(name) == null)
            return packet(code, FAILED, 0);
          state.remove(name);
          return packet(code, OK, 0);
        }
        default:
          return packet(code, OK, 0);
      }
    }
  }

  boolean rootElsewhere(Conn c) {
    synchronized (conns) {
      for (Conn other : conns) {
        if (other != c && other.root && !other.sock.isClosed())
          return true;
      }
    }
    return false;
  }

  List<Integer> modules() {
    List<Integer> mods = new ArrayList<Integer>();
    for (String key : state.stringPropertyNames()) {
      if (key.startsWith("module."))
        mods.add(Integer.valueOf(key.substring(7)));
    }
    java.util.Collections.sort(mods);
    return mods;
  }

  int moduleStatus(int module) {
    String name = state.getProperty("module." + module, "");
    return "1".equals(state.getProperty(name + "_ENABLED")) ? 1 : 0;
  }

  static boolean isMeta(String key) {
    return key.equals("version") || key.equals("os") || key.startsWith("module.") || key.startsWith("controller.");
  }

  Map<String, String> variables() {
    Map<String, String> vars = new TreeMap<String, String>();
    for (String key : state.stringPropertyNames()) {
      if (!isMeta(key))
        vars.put(key, state.getProperty(key));
    }
    return vars;
  }

  String variable(String name) {
    return isMeta(name) ? null : state.getProperty(name);
  }

  /** FAILED for a name outside the module; EXISTED when another recipient of it holds the value. */
  int setVariable(int module, String name, String value) {
    String prefix = state.getProperty("module." + module);
    if (prefix == null || !name.startsWith(prefix + "_"))
      return FAILED;
    if (name.startsWith(prefix + "_RECEIVER")) {
      for (Map.Entry<String, String> e : variables().entrySet()) {
        if (e.getKey().startsWith(prefix + "_RECEIVER") && !e.getKey().equals(name) && e.getValue().equals(value))
          return EXISTED;
      }
    }
    state.setProperty(name, value);
    return OK;
  }

  /** Each: agent ip, device id, model, name. */
  List<String[]> controllers() {
    List<String[]> ctrls = new ArrayList<String[]>();
    for (String key : new TreeMap<Object, Object>(state).keySet().toArray(new String[0])) {
      if (key.startsWith("controller."))
        ctrls.add(state.getProperty(key).split(" ", 4));
    }
    return ctrls;
  }

  /** Runs one standard-input command; returns what to print. */
  public String command(String line) {
    String[] w = line.split(" +");
    try {
      if (w[0].equals("connect") && w.length >= 5) {
        synchronized (state) {
          removeController(w[1], w[2]);
          state.setProperty("controller." + w[1] + "_" + w[2], w[1] + " " + w[2] + " " + w[3] + " " + rest(w, 4));
        }
        pushAll(agentPacket(1, w[1], Integer.parseInt(w[2])));
      }
      else if (w[0].equals("disconnect") && w.length == 3) {
        synchronized (state) {
          removeController(w[1], w[2]);
        }
        pushAll(agentPacket(2, w[1], Integer.parseInt(w[2])));
      }
      else if (w[0].equals("event") && w.length >= 4) {
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        byte[] body = (w[1] + "," + w[2] + "," + date + "," + rest(w, 3)).getBytes();
        byte[] p = packet(4, OK, 8 + body.length);
        put(p, 12, 2, body.length);
        System.arraycopy(body, 0, p, 16, body.length);
        pushAll(p);
      }
      else if (w[0].equals("module") && w.length >= 3) {
        int module = Integer.parseInt(w[1]);
        synchronized (state) {
          state.setProperty(state.getProperty("module." + module, "") + "_ENABLED", w[2]);
        }
        byte[] text = rest(w, 3).getBytes();
        byte[] p = packet(16, OK, 4 + text.length);
        put(p, 4, 4, module);
        put(p, 8, 2, Integer.parseInt(w[2]));
        put(p, 10, 2, text.length);
        System.arraycopy(text, 0, p, 12, text.length);
        pushAll(p);
      }
      else
        return "unknown command: connect IP ID MODEL NAME | disconnect IP ID | event IP ID TEXT | module CODE STATE [TEXT]";
    }
    catch (NumberFormatException e) {
      return "not a number: " + e.getMessage();
    }
    return "ok";
  }

  void removeController(String ip, String id) {
    for (String key : state.stringPropertyNames()) {
      if (key.startsWith("controller.") && state.getProperty(key).startsWith(ip + " " + id + " "))
        state.remove(key);
    }
  }

  static String rest(String[] w, int from) {
    StringBuffer s = new StringBuffer();
    for (int i = from; i < w.length; i++)
      s.append(i > from ? " " : "").append(w[i]);
    return s.toString();
  }

  static byte[] agentPacket(int status, String ip, int deviceId) {
    byte[] p = packet(14, status, 4 + ip.length());
    put(p, 6, 4, deviceId);
    put(p, 10, 2, ip.length());
    System.arraycopy(ip.getBytes(), 0, p, 12, ip.length());
    return p;
  }

  void pushAll(byte[] p) {
    List<Conn> to;
    synchronized (conns) {
      to = new ArrayList<Conn>(conns);
    }
    for (Conn c : to) {
      if (!c.registered)
        continue;
      try {
        c.push(p);
      }
      catch (Exception e) {
        // that client is gone; its reader thread drops it
      }
    }
  }

  /** Header plus a body of the given size; texts follow from byte 8 + body as [2-byte length][text]. */
  static byte[] packet(int code, int status, int body, String... texts) {
    int size = 8 + body;
    for (String t : texts)
      size += 2 + t.getBytes().length;
    byte[] p = new byte[size];
    p[1] = 1;
    put(p, 2, 2, code);
    put(p, 4, 2, status);
    int pos = 8 + body;
    for (String t : texts) {
      byte[] b = t.getBytes();
      put(p, pos, 2, b.length);
      System.arraycopy(b, 0, p, pos + 2, b.length);
      pos += 2 + b.length;
    }
    return p;
  }

  static void put(byte[] buf, int pos, int len, int val) {
    for (int i = 0; i < len; i++)
      buf[pos + i] = (byte) (val >> (8 * i));
  }

  static int num(byte[] buf, int pos, int len) {
    int v = 0;
    for (int i = 0; i < len && pos + i < buf.length; i++)
      v |= (buf[pos + i] & 0xFF) << (8 * i);
    return v;
  }

  static String text(byte[] buf, int pos, int len) {
    if (pos < 0 || len <= 0 || pos + len > buf.length)
      return "";
    return new String(buf, pos, len);
  }
}

/*
 * Keeps a single TCP session to the configuration server and encodes each request as a
 * little-endian binary packet: two version bytes, a two-byte command code at offset 2, then
 * payload, with replies carrying a status pair at offsets 4–7. Each request method is
 * synchronized: it writes through sendPackage, then blocks in recvPackage, which polls m_bReadFlag
 * until the receive thread has put a reply in m_buf and decodes it with cmdHandler. The receive
 * thread records each packet's status and hands a reply over by setting m_bReadFlag and waiting on
 * its own monitor until recvPackage or the next sendPackage notifies it. Packets with codes 4, 14
 * and 16 are acknowledged at once and queued for a daemon thread that reports them to the
 * ServerManager, while a keep-alive thread sends code 15 every 10 seconds. connectSvr must succeed
 * before any request, because it creates the socket, the streams and m_recvObj.
 */
package MinoNex;

import MinoNex.dialog.DlgMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class ConnectHandler
{
	/**
	 * Size of the shared receive buffer in bytes; each packet is decoded from what a single read
	 * of at most this many bytes returned.
	 */
	int MAX_RCV = 1024 * 10;

	/**
	 * Default reply wait in milliseconds; with recvPackage polling every 50 ms this is 100 checks.
	 */
	int NORMAL_TIMEOUT = 5 * 1000;

	/**
	 * Reply wait limit that recvPackage reads on each poll; delModVarValue and
	 * setCreateModVarValue set it back to NORMAL_TIMEOUT after sending.
	 */
	int TIMEOUT = NORMAL_TIMEOUT;

	int WAIT_AGENT_DEVICE_TIMEOUT = 20 * 1000;

	/**
	 * Filled by the receive thread; cmdHandler reads it only while that thread is parked in
	 * wait(), so it does not change during decoding.
	 */
	private byte[] m_buf;

	InputStream m_in;

	OutputStream m_out;

	/**
	 * Byte count of the latest read: 0 for an ignored packet, -1 once the stream has ended or
	 * failed; cmdHandler derives the module count for code 5 from it.
	 */
	private int m_recvLen;

	boolean m_bLogined;

	/**
	 * Handoff flag: the receive thread sets it when a reply waits in m_buf, and recvPackage or
	 * sendPackage clears it before waking that thread.
	 */
	boolean m_bReadFlag;

	String m_ip;

	public boolean isLogined()
	{
		return m_bLogined;
	}

	/**
	 * -1 when not logged in, 1 after a login as "root", 0 after any other login.
	 */
	int ADMIN;

	Socket m_sock;

	public DlgMessage m_dlgMsg;

	/**
	 * Status field (bytes 4–5) of the last packet accepted; 65535 is treated as failure and 65534
	 * as repeat or existing admin, depending on the request.
	 */
	int m_status;

	int m_addStatus;

	/**
	 * Its monitor is the lock used for the m_bReadFlag handoff.
	 */
	ReceiveHandler m_recvObj;

	Thread m_recvThrd;

	Object m_nullObj;

	ServerManager m_manager;

	KeepAlive keepAliveObj;

	/**
	 * Set by recvPackage when no reply came within TIMEOUT, cleared at the start of every
	 * sendPackage.
	 */
	boolean m_bTimeout;

	public boolean isTimeout()
	{
		return m_bTimeout;
	}

	String m_npcVersion;

	/**
	 * Positions of the four strings in each entry of the list cmdHandler builds for code 9.
	 */
	static int CTRL_DATA_MODEL = 0;

	static int CTRL_DATA_NAME = 1;

	static int CTRL_DATA_ID = 2;

	static int CTRL_DATA_AGENT_IP = 3;

	static int DATE_TIME_FIELD = 0;

	static int EVT_DESC_FIELD = 1;

	static int EVT_DATA_DATE = 2;

	/**
	 * Positions of the fields in the list built by ReceiveHandler.eventNotify.
	 */
	static int EVT_DATA_DEVICE_ID = 1;

	static int EVT_DATA_AGENT_IP = 0;

	static int EVT_DATA_STRING = 3;

	/**
	 * Only prepares state; nothing is connected until connectSvr is called.
	 */
	public ConnectHandler(ServerManager obj)
	{
		m_bLogined = false;
		m_bReadFlag = false;
		m_buf = new byte[MAX_RCV];
		m_npcVersion = "";
		ADMIN = -1;
		m_sock = null;
		m_dlgMsg = null;
		m_recvThrd = null;
		m_status = 0;
		m_addStatus = 0;
		m_manager = null;

		// new wait object
		m_nullObj = new Object();
		keepAliveObj = null;

		m_bTimeout = false;

		m_dlgMsg = new DlgMessage("");
		m_manager = obj;
	}

	/**
	 * Reads len bytes at pos as a little-endian number, skipping bytes past the end of buf; bytes
	 * 0x34 0x12 give 0x1234 = 4660. With len 4 and a top byte of 0x80 or more the result is
	 * negative, because the shift reaches the int sign bit.
	 */
	int byte2Int(byte[] buf, int pos, int len)
	{
		int ret = 0;

		for (int i = pos, n = 0; i < pos + len && i < buf.length; i++, n++)
			ret += (buf[i] & 0xFF) << (n * 8);

		return ret;
	}

	/**
	 * Returns "" instead of throwing when len is not positive or pos..pos+len falls outside buf,
	 * for example pos 10 with len 10240 in a 10240-byte buffer; bytes are decoded with the
	 * platform default charset.
	 */
	private static String bytesToString(byte[] buf, int pos, int len)
	{
		if(len <= 0 || pos < 0 || pos > buf.length - len)
			return "";

		return new String(buf, pos, len);
	}

	/**
	 * Decodes the reply in m_buf by its command code and returns its payload, or null for codes
	 * without one; fields past the received bytes read as zero because the receive loop clears
	 * m_buf before each read.
	 */
	Object cmdHandler()
	{
		int code = byte2Int(m_buf, 2, 2);
		String s = "";
		int[] modList;
		Object obj = null;
		int length;
		int pos;
		ArrayList ctrls, ctrlData;

		switch(code)
		{
			// Login reply: a version string with its length at bytes 8–9 and text from 10, then a
			// second length-prefixed string stored as the manager's os. A version length of 5 puts
			// the OS length at bytes 15–16 and its text from 17.
			case 1:
				length = byte2Int(m_buf, 8, 2);
				if(length > 0)
					m_npcVersion = bytesToString(m_buf, 10, length);


				// get OS of NPC agent
				int stringLen = byte2Int(m_buf, 10 + length, 2);
				if(stringLen > 0)
					m_manager.os = bytesToString(m_buf, 10 + length + 2, stringLen);
				break;

			case 5:
				// Each four bytes after the 8-byte header is one module code: a 20-byte read gives
				// (20 - 8) / 4 = 3 codes, and max keeps a read shorter than 8 bytes from giving a
				// negative size.
				int cnt = Math.max(0, (m_recvLen - 8) / 4);
				modList = new int[cnt];
				for(int i = 0; i < modList.length; i++)
					modList[i] = byte2Int(m_buf, 8 + (i * 4), 4);


				obj = modList;
				break;

			// The length is at bytes 8–9, but the text starts at 12, past bytes 10–11.
			case 6:
			case 7:
				length = byte2Int(m_buf, 8, 2);
				if(length > 0)
					s = bytesToString(m_buf, 12, length);


				obj = s;
				break;

			// A count at bytes 8–9, then for each entry four strings, each a 2-byte length
			// followed by its bytes, in the order of the CTRL_DATA_* indexes.
			case 9:
				// get list count
				cnt = byte2Int(m_buf, 8, 2);
				pos = 10;


				ctrls = new ArrayList();
				for(int i = 0; i < cnt; i++)
				{
					// A count larger than the data yields fewer entries instead of an exception.
					if(pos >= m_buf.length)
						break;

					ctrlData = new ArrayList();

					// get MODEL
					length = byte2Int(m_buf, pos, 2);
					pos += 2;
					s = "";
					if(length > 0)
					{
						s = bytesToString(m_buf, pos, length);
					}
					pos += length;
					ctrlData.add(s);


					// get NAME
					length = byte2Int(m_buf, pos, 2);
					pos += 2;
					s = "";
					if(length > 0)
					{
						s = bytesToString(m_buf, pos, length);
					}
					pos += length;
					ctrlData.add(s);


					// get ID
					length = byte2Int(m_buf, pos, 2);
					pos += 2;
					s = "";
					if(length > 0)
					{
						s = bytesToString(m_buf, pos, length);
					}
					pos += length;
					ctrlData.add(s);


					// get Agent IP
					length = byte2Int(m_buf, pos, 2);
					pos += 2;
					s = "";
					if(length > 0)
					{
						s = bytesToString(m_buf, pos, length);
					}
					pos += length;
					ctrlData.add(s);

					ctrls.add(ctrlData);
				}


				obj = ctrls;
				break;

			case 10:
				length = byte2Int(m_buf, 8, 2);
				// The text starts at 10, so the length must fit in the rest of the buffer;
				// otherwise the result stays null.
				if((length <= m_buf.length - 10) && length > 0)
					obj = new String(m_buf, 10, length);
				break;

			case 11:
				obj = new Integer(byte2Int(m_buf, 12, 2));
				break;

			case 12:
				// The reply's own status field is the result.
				obj = new Integer(byte2Int(m_buf, 4, 2));
				break;

			default:
				break;
		}

		return obj;
	}

	/**
	 * Opens the socket on the configuration port and starts the daemon receive thread, which in
	 * turn starts the event queue and keep-alive threads; returns false when the host cannot be
	 * resolved or reached, and then no thread has been started.
	 */
	public boolean connectSvr(String strIP)
	{
		try
		{
			m_sock = new Socket(strIP, Application1.NPC_CFG_UPDATE_PORT);
			m_ip = strIP;
			m_in = m_sock.getInputStream();
			m_out = m_sock.getOutputStream();

			m_recvObj = new ReceiveHandler(this);
			m_recvThrd = new Thread(m_recvObj);
			m_recvThrd.setDaemon(true);
			m_recvThrd.start();

			return true;
		}
		catch(IOException e)
		{
			return false;
		}
	}

	/**
	 * Command 13: module code at bytes 4–7, name length at 8–9, the name's offset (always 12) at
	 * 10–11, then the name; for "abc" the packet is 15 bytes. Returns TIMEOUT, FAILED for status
	 * 65535, REPEAT for 65534, else OK.
	 */
	public synchronized int delModVarValue(int modCode, String varName)
	{
		int length = varName.length();
		byte[] sendCmd = new byte[12 + length];
		Arrays.fill(sendCmd, (byte) 0);

		// write header
		sendCmd[0] = (byte) Application1.VERSION_MAJOR;
		sendCmd[1] = (byte) Application1.VERSION_MINOR;
		writeInt2Byte(sendCmd, 13, 2, 2);
		writeInt2Byte(sendCmd, modCode, 4, 4);
		writeInt2Byte(sendCmd, length, 8, 2);
		writeInt2Byte(sendCmd, 12, 10, 2);

		// write data
		System.arraycopy(varName.getBytes(), 0, sendCmd, 12, length);


		// send package
		if(sendPackage(sendCmd) < 0)
			return returnCodes.SOCKET_ERR;

		// TIMEOUT is shared by all requests, so it is put back to the default before this reply is
		// awaited.
		TIMEOUT = NORMAL_TIMEOUT;

		// recv package
		recvPackage();
		if(m_bTimeout)
			return returnCodes.TIMEOUT;
		if(m_status == 65535)
			return returnCodes.FAILED;
		else if(m_status == 65534)
			return returnCodes.REPEAT;


		return returnCodes.OK;
	}

	/**
	 * Closing the socket makes the blocked read in the receive thread fail, which calls
	 * errorNotify(SOCKET_ERR) and ends that thread.
	 */
	public boolean disconnectSvr()
	{
		try
		{
			m_sock.close();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Command 3 has no payload; only the 4-byte header is sent.
	 */
	public synchronized int eventRegistry()
	{
		int length = 0;
		byte[] sendCmd = new byte[4 + length];

		// write header
		sendCmd[0] = (byte) Application1.VERSION_MAJOR;
		sendCmd[1] = (byte) Application1.VERSION_MINOR;
		writeInt2Byte(sendCmd, 3, 2, 2);

		// send package
		if(sendPackage(sendCmd) < 0)
			return returnCodes.SOCKET_ERR;

		// recv package
		recvPackage();
		if(m_bTimeout)
			return returnCodes.TIMEOUT;
		if(m_status == 65535)
			return returnCodes.FAILED;

		return returnCodes.OK;
	}

	public int getLastAdditionalStatus()
	{
		return m_addStatus;
	}

	public int getLastStatus()
	{
		return m_status;
	}

	/**
	 * Command 11 with the module code at bytes 4–7; returns -1 if sending failed, -2 on timeout,
	 * else the number cmdHandler reads from bytes 12–13 of the reply.
	 */
	public synchronized int getModStatus(int ModCode)
	{
		int length = 0;
		byte[] sendCmd = new byte[4 + 4 + length];

		// write header
		sendCmd[0] = (byte) Application1.VERSION_MAJOR;
		sendCmd[1] = (byte) Application1.VERSION_MINOR;
		writeInt2Byte(sendCmd, 11, 2, 2);
		writeInt2Byte(sendCmd, ModCode, 4, 4);

		// send package
		if(sendPackage(sendCmd) != 0)
			return -1;

		// recv package
		Object obj = recvPackage();
		if(m_bTimeout)
			return -2;

		return ((Integer) obj).intValue();
	}

	/**
	 * Command 7, laid out like the delete request except that bytes 10–11 stay zero; returns null
	 * on a send failure, a timeout or status 65535.
	 */
	public synchronized String getModVarValue(int modCode, String varName)
	{
		byte[] sendCmd = new byte[12 + varName.length()];

		// write header
		sendCmd[0] = (byte) Application1.VERSION_MAJOR;
		sendCmd[1] = (byte) Application1.VERSION_MINOR;
		writeInt2Byte(sendCmd, 7, 2, 2);

		// write data
		writeInt2Byte(sendCmd, modCode, 4, 4);
		writeInt2Byte(sendCmd, varName.length(), 8, 2);
		System.arraycopy(varName.getBytes(), 0, sendCmd, 12, varName.length());


		// send package
		if(sendPackage(sendCmd) != 0)
			return null;

		// recv package
		Object obj = recvPackage();
		if(m_bTimeout)
			return null;
		String varValue = (String) obj;

		// process failed
		if(m_status == 65535)
			return null;

		return varValue;
	}

	/**
	 * Command 9; returns one four-string list per entry, or null on a send failure, timeout or
	 * status 65535.
	 */
	public synchronized ArrayList getMonitorCtrlsData()
	{
		int length = 0;
		byte[] sendCmd = new byte[4 + length];

		// write header
		sendCmd[0] = (byte) Application1.VERSION_MAJOR;
		sendCmd[1] = (byte) Application1.VERSION_MINOR;
		writeInt2Byte(sendCmd, 9, 2, 2);

		// send package
		if(sendPackage(sendCmd) < 0)
			return null;

		// recv package
		Object obj = recvPackage();
		if(m_bTimeout)
			return null;
		ArrayList ctrls = (ArrayList) obj;

		if(m_status == 65535)
			return null;

		return ctrls;
	}

	public synchronized String getNpcConfig()
	{
		int length = 0;
		byte[] sendCmd = new byte[4 + length];

		// write header
		sendCmd[0] = (byte) Application1.VERSION_MAJOR;
		sendCmd[1] = (byte) Application1.VERSION_MINOR;
		writeInt2Byte(sendCmd, 10, 2, 2);

		// send package
		if(sendPackage(sendCmd) != 0)
			return null;

		// recv package
		Object obj = recvPackage();
		if(m_bTimeout)
			return null;
		if(m_status == 65535)
			return null;

		String strConfig = (String) obj;
		return strConfig;
	}

	/**
	 * Only the login reply stores the version, so "Unknown" is returned before a login or when the
	 * server sent none.
	 */
	public String getNpcServerVersion()
	{
		if(m_npcVersion.length() == 0)
			return "Unknown";

		return m_npcVersion;
	}

	public Socket getSocket()
	{
		return m_sock;
	}

	/**
	 * Command 5; returns the listed module codes, or null if sending failed or no reply came.
	 */
	public synchronized int[] getSupportMod()
	{
		int length = 0;
		byte[] sendCmd = new byte[4 + length];

		// write header
		sendCmd[0] = (byte) Application1.VERSION_MAJOR;
		sendCmd[1] = (byte) Application1.VERSION_MINOR;
		writeInt2Byte(sendCmd, 5, 2, 2);

		// send package
		if(sendPackage(sendCmd) != 0)
			return null;

		// recv package
		Object obj = recvPackage();
		if(m_bTimeout)
			return null;

		int[] modList = (int[]) obj;
		return modList;
	}

	public synchronized String getSupportModName(int modCode)
	{
		int length = 0;
		byte[] sendCmd = new byte[4 + 4 + length];

		// write header
		sendCmd[0] = (byte) Application1.VERSION_MAJOR;
		sendCmd[1] = (byte) Application1.VERSION_MINOR;
		writeInt2Byte(sendCmd, 6, 2, 2);

		// write module code
		writeInt2Byte(sendCmd, modCode, 4, 4);

		// send package
		if(sendPackage(sendCmd) != 0)
			return null;

		// recv package
		String s = (String) recvPackage();
		if(m_bTimeout)
			return null;

		return s;
	}

	/**
	 * Command 1: ID and password lengths and offsets at bytes 4–11, then both strings back to back
	 * from byte 12. For "root" and a 3-byte password the packet is 19 bytes and the password
	 * offset is 16. The reply also sets the server version and OS through cmdHandler.
	 */
	public synchronized int loginSvr(String login, String passwd)
	{
		// Lengths are encoded byte counts, not characters, so the array size and offsets match
		// what is copied.
		int idLength = login.getBytes().length;
		int pwLength = passwd.getBytes().length;
		byte[] sendCmd = new byte[4 + 8 + idLength + pwLength];

		// write header
		sendCmd[0] = (byte) Application1.VERSION_MAJOR;
		sendCmd[1] = (byte) Application1.VERSION_MINOR;
		writeInt2Byte(sendCmd, 1, 2, 2);

		// write ID & password
		writeInt2Byte(sendCmd, idLength, 4, 2);
		writeInt2Byte(sendCmd, 12, 6, 2);
		writeInt2Byte(sendCmd, pwLength, 8, 2);
		writeInt2Byte(sendCmd, 12 + idLength, 10, 2);
		System.arraycopy(login.getBytes(), 0, sendCmd, 12, idLength);
		System.arraycopy(passwd.getBytes(), 0, sendCmd, 12 + idLength, pwLength);

		// send package
		if(sendPackage(sendCmd) < 0)
			return returnCodes.SOCKET_ERR;

		// recv package
		recvPackage();
		if(m_bTimeout)
			return returnCodes.TIMEOUT;
		if(m_status == 65535)
			return returnCodes.FAILED;
		// This status leaves the login state unchanged.
		if(m_status == 65534)
			return returnCodes.ADMIN_EXISTED;
		if(login.compareTo("root") == 0)
			ADMIN = 1;
		else ADMIN = 0;

		m_bLogined = true;

		return returnCodes.OK;
	}

	/**
	 * Command 2; login state is cleared only when the reply status is not 65535.
	 */
	public synchronized int logoutSvr()
	{
		int length = 0;
		byte[] sendCmd = new byte[4 + length];

		// write header
		sendCmd[0] = (byte) Application1.VERSION_MAJOR;
		sendCmd[1] = (byte) Application1.VERSION_MINOR;
		writeInt2Byte(sendCmd, 2, 2, 2);

		// send package
		if(sendPackage(sendCmd) < 0)
			return returnCodes.SOCKET_ERR;

		// recv package
		recvPackage();
		if(m_bTimeout)
			return returnCodes.TIMEOUT;
		if(m_status == 65535)
			return returnCodes.FAILED;

		ADMIN = -1;
		m_bLogined = false;

		return returnCodes.OK;
	}

	/**
	 * Polls m_bReadFlag every 50 ms until it is set or TIMEOUT ms pass, then decodes under the
	 * receive thread's monitor. The return in finally means any exception is printed and null is
	 * returned instead of thrown.
	 */
	@SuppressWarnings("finally")
	synchronized Object recvPackage()
	{
		Object obj = null;
		int nTime = 0;

		try
		{
			// if have any response message
			while(!m_bReadFlag)
			{
				Thread.sleep(50);
				nTime += 50;
				if(nTime >= TIMEOUT)
				{
					m_bTimeout = true;
					return null;
				}
			}

			// The receive thread holds this monitor until it calls wait(), so getting in here
			// means it is parked and m_buf stays fixed.
			synchronized(m_recvObj)
			{
				obj = cmdHandler();
				// Clearing the flag before notify keeps a later call from decoding the same packet
				// again.
				m_bReadFlag = false;
				m_recvObj.notify();
			}
		}
		catch(IllegalMonitorStateException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			return obj;
		}
	}

	/**
	 * Runs for every accepted packet, unsolicited ones included, so these fields describe the
	 * latest packet read.
	 */
	void savePackageStatus(byte[] buf)
	{
		m_status = byte2Int(buf, 4, 2);
		m_addStatus = byte2Int(buf, 6, 2);
	}

	/**
	 * Command 15 without payload; only whether a reply came is checked.
	 */
	public synchronized int sendAlive()
	{
		int length = 0;
		byte[] sendCmd = new byte[4 + length];

		// write header
		sendCmd[0] = (byte) Application1.VERSION_MAJOR;
		sendCmd[1] = (byte) Application1.VERSION_MINOR;
		writeInt2Byte(sendCmd, 15, 2, 2);

		// send package
		if(sendPackage(sendCmd) != 0)
			return returnCodes.SOCKET_ERR;

		// recv package
		recvPackage();
		if(m_bTimeout)
			return returnCodes.TIMEOUT;

		return returnCodes.OK;
	}

	/**
	 * Clears m_bTimeout first, so the flag describes only the exchange that follows, and drops a
	 * reply that came after its request timed out, so that it is not taken for the next one's. On
	 * a write failure the manager gets errorNotify(SOCKET_ERR) and the socket is closed.
	 */
	int sendPackage(byte[] sendCmd)
	{
		m_bTimeout = false;
		synchronized(m_recvObj)
		{
			m_bReadFlag = false;
			m_recvObj.notify();
		}
		// send package
		try
		{
			m_out.write(sendCmd);
			m_out.flush();
		}
		catch(IOException e)
		{
			m_manager.errorNotify(returnCodes.SOCKET_ERR);
			try
			{
				m_sock.close();
			}
			catch(IOException e1)
			{
				e.printStackTrace();
			}

			return -1;
		}

		return 0;
	}

	/**
	 * Command 8: module code at 4–7, name length and offset (16) at 8–11, value length and offset
	 * at 12–15, then name and value. Name "a" with value "xy" gives 19 bytes and value offset 17.
	 */
	public synchronized int setCreateModVarValue(int modCode, String varName, String varValue)
	{
		int nameLength = varName.getBytes().length;
		int valueLength = varValue.getBytes().length;
		byte[] sendCmd = new byte[4 + 12 + nameLength + valueLength];

		// write header
		sendCmd[0] = (byte) Application1.VERSION_MAJOR;
		sendCmd[1] = (byte) Application1.VERSION_MINOR;
		writeInt2Byte(sendCmd, 8, 2, 2);

		// write data
		writeInt2Byte(sendCmd, modCode, 4, 4);
		writeInt2Byte(sendCmd, nameLength, 8, 2);
		writeInt2Byte(sendCmd, 16, 10, 2);
		writeInt2Byte(sendCmd, valueLength, 12, 2);
		writeInt2Byte(sendCmd, 16 + nameLength, 14, 2);

		// write name & value
		System.arraycopy(varName.getBytes(), 0, sendCmd, 16, nameLength);
		System.arraycopy(varValue.getBytes(), 0, sendCmd, 16 + nameLength, valueLength);


		// send package
		if(sendPackage(sendCmd) < 0)
			return returnCodes.SOCKET_ERR;

		TIMEOUT = NORMAL_TIMEOUT;

		// recv package
		recvPackage();
		if(m_bTimeout)
			return returnCodes.TIMEOUT;
		if(m_status == 65535)
			return returnCodes.FAILED;
		else if(m_status == 65534)
			return returnCodes.REPEAT;

		return returnCodes.OK;
	}

	/**
	 * Command 12: module code at 4–7, 1 for online or 0 for offline at 8–9; on success returns the
	 * reply's status, which can be any value but 65535.
	 */
	public synchronized int setModStatus(int ModCode, boolean online)
	{
		int length = 0;
		byte[] sendCmd = new byte[4 + 6 + length];

		// write header
		sendCmd[0] = (byte) Application1.VERSION_MAJOR;
		sendCmd[1] = (byte) Application1.VERSION_MINOR;
		writeInt2Byte(sendCmd, 12, 2, 2);
		writeInt2Byte(sendCmd, ModCode, 4, 4);
		int state = (online == true) ? 1 : 0;
		writeInt2Byte(sendCmd, state, 8, 2);

		// send package
		if(sendPackage(sendCmd) != 0)
			return returnCodes.SOCKET_ERR;

		// recv package
		recvPackage();
		if(m_bTimeout)
			return returnCodes.TIMEOUT;
		if(m_status == 65535)
			return returnCodes.FAILED;

		return getLastStatus();
	}

	/**
	 * Writes the low len bytes of val at pos, least significant first: 4660 in two bytes becomes
	 * 0x34 0x12, and higher bits are dropped, so 65536 writes 0 0. There is no bounds check, so
	 * buf must have room.
	 */
	void writeInt2Byte(byte[] buf, int val, int pos, int len)
	{
		for(int i = pos, n = 0; i < pos + len; i++, n++)
			buf[i] = (byte) ((val >> (n * 8)) & 0xFF);
	}

	/**
	 * Daemon thread that starts itself and calls sendAlive every 10 seconds; being synchronized,
	 * sendAlive waits behind any request in progress. An interrupt or any exception ends the loop
	 * silently.
	 */
	static class KeepAlive extends Thread
	{
		Socket m_sock;

		OutputStream out;

		private final ConnectHandler connectHandler;


		KeepAlive(ConnectHandler outerInstance, Socket sock)
		{
			this.connectHandler = outerInstance;
			this.m_sock = sock;
			try
			{
				out = sock.getOutputStream();
			}
			catch(IOException e)
			{
			}

			setDaemon(true);
			start();
		}

		@Override
		public void run()
		{
			try
			{
				while(!Thread.currentThread().isInterrupted())
				{
					Thread.sleep(10000);
					connectHandler.sendAlive();
				}
			}
			catch(Exception e)
			{
			}
		}
	}

	static class ReceiveHandler implements Runnable
	{
		RecvPackageHandler cmdHandler;

		private final ConnectHandler connectHandler;

		ReceiveHandler(ConnectHandler connectHandler)
		{
			this.connectHandler = connectHandler;
			// Creating the handler also starts its queue thread.
			cmdHandler = new RecvPackageHandler(this);
		}

		/**
		 * Code 4 event: body length at bytes 12–13, text from 16, split on commas into agent IP,
		 * device ID and time; everything after the third comma is kept as the event text, commas
		 * included. Returns null if fewer than three fields exist.
		 */
		public ArrayList eventNotify(byte[] buf)
		{
			String strIP, strDeviceId, strDate, strEvt, strData;
			int bodyLen;

			// get event body
			bodyLen = connectHandler.byte2Int(buf, 12, 2);
			strData = "";
			if(bodyLen > 0)
				strData = bytesToString(buf, 16, bodyLen);


			StringTokenizer token = new StringTokenizer(strData, ",");
			if(token.countTokens() < 3)
				return null;

			strIP = token.nextToken(); // agent IP
			strDeviceId = token.nextToken(); // device id
			strDate = token.nextToken(); // event time

			// the event text follows the three header fields and their separators
			int startPos = strIP.length() + strDeviceId.length() + strDate.length() + 3;
			// For "a,b,c,d,e" the offset is 1 + 1 + 1 + 3 = 6, giving "d,e".
			strEvt = (startPos <= strData.length()) ? strData.substring(startPos) : "";


			// list
			ArrayList list = new ArrayList();
			list.add(strIP);
			list.add(strDeviceId);
			list.add(strDate);
			list.add(strEvt);

			return list;
		}


		synchronized void notifyReceiver()
		{
			notify();
		}

		/**
		 * Makes one read and returns its length, 0 for a read under 4 bytes or with a different
		 * version (the packet is dropped), or -1 when the stream ends or fails; a failure also
		 * notifies the manager and closes the socket.
		 */
		int recvPolling(byte[] tmp)
		{
			int recvLen;

			recvLen = 0;
			try
			{
				recvLen = connectHandler.m_in.read(tmp);

				if(recvLen < 0)
					return -1;

				if(recvLen < 4)
					return 0;

				int major = tmp[0] & 0xFF;
				int minor = tmp[1] & 0xFF;
				if((major != Application1.VERSION_MAJOR) || (minor != Application1.VERSION_MINOR))
					return 0;
			}
			catch(IOException e)
			{
				connectHandler.m_manager.errorNotify(returnCodes.SOCKET_ERR);
				try
				{
					connectHandler.m_sock.close();
				}
				catch(IOException e1)
				{
				}

				return -1;
			}

			connectHandler.savePackageStatus(tmp);

			return recvLen;
		}

		@Override
		public void run()
		{
			int code;
			byte[] b;

			// Created on the receive thread, so keep-alives start only once reading has begun.
			connectHandler.keepAliveObj = new KeepAlive(connectHandler, connectHandler.m_sock);

			while(true)
			{
				// Fields read past the end of a short packet then come out 0 instead of data from
				// an earlier one.
				Arrays.fill(connectHandler.m_buf, (byte) 0);
				connectHandler.m_recvLen = recvPolling(connectHandler.m_buf);

				if(connectHandler.m_recvLen < 0)
					break;
				if(connectHandler.m_recvLen == 0)
					continue;

				// get code
				code = connectHandler.byte2Int(connectHandler.m_buf, 2, 2);

				// These codes arrive unprompted, so they are acknowledged and queued instead of
				// handed to a waiting request; the copy is needed because m_buf is reused by the
				// next read.
				if((code == 4) || (code == 14) || (code == 16))
				{
					sendConfirm(code, 0, 0);

					b = new byte[connectHandler.m_recvLen];
					System.arraycopy(connectHandler.m_buf, 0, b, 0, connectHandler.m_recvLen);

					cmdHandler.packList.add(b);
				}
				else
				{
					try
					{
						// The flag is set while holding this monitor and wait() releases it, so
						// recvPackage cannot notify before this thread waits and the wake-up is
						// not lost.
						synchronized(this)
						{
							connectHandler.m_bReadFlag = true;
							wait();
						}
					}
					catch(Exception e)
					{
						break;
					}
				}
			}

			// Reached on end of stream, read failure or interrupt.
			try
			{
				connectHandler.m_sock.close();
			}
			catch(IOException e)
			{
			}
		}

		/**
		 * Acknowledgement packet of 8 bytes: code, status and additional state, two bytes each;
		 * returns -1 if the write failed.
		 */
		int sendConfirm(int code, int status, int additionalState)
		{
			byte[] sendCmd = new byte[4 + 4];

			Arrays.fill(sendCmd, (byte) 0);
			sendCmd[0] = (byte) Application1.VERSION_MAJOR;
			sendCmd[1] = (byte) Application1.VERSION_MINOR;

			connectHandler.writeInt2Byte(sendCmd, code, 2, 2);
			connectHandler.writeInt2Byte(sendCmd, status, 4, 2);
			connectHandler.writeInt2Byte(sendCmd, additionalState, 6, 2);

			if(connectHandler.sendPackage(sendCmd) < 0)
				return -1;

			return 0;
		}

		/**
		 * Daemon thread that starts itself and every 100 ms handles the head of the queue, so
		 * packets are processed in arrival order. Any exception, including one from a manager
		 * callback, ends the thread.
		 */
		static class RecvPackageHandler extends Thread
		{
			List packList;

			private final ReceiveHandler receiver;

			RecvPackageHandler(ReceiveHandler receiver)
			{
				this.receiver = receiver;
				// The synchronized wrapper locks on the list itself, so the receive thread's add
				// waits while run processes a packet.
				packList = Collections.synchronizedList(new ArrayList());

				setDaemon(true);
				start();
			}

			@Override
			public void run()
			{
				int cmd;
				byte buf[];
				String s, agentIP;
				ArrayList evtData;
				int len, connectStatus, moduleId, moduleStatus, deviceID;

				try
				{
					while(!Thread.currentThread().isInterrupted())
					{
						synchronized(packList)
						{
							if(packList.size() > 0)
							{
								buf = (byte[]) packList.get(0);
								cmd = receiver.connectHandler.byte2Int(buf, 2, 2);


								if(cmd == 4)
								{
									evtData = receiver.eventNotify(buf);
									if(evtData != null)
										receiver.connectHandler.m_manager.eventNotify(evtData);
								}
								else if(cmd == 14)
								{

									// State at bytes 4–5 (1 connected, 2 disconnected), device ID
									// at 6–9, length-prefixed agent IP from byte 10.
									connectStatus = receiver.connectHandler.byte2Int(buf, 4, 2);

									deviceID = receiver.connectHandler.byte2Int(buf, 6, 4);

									len = receiver.connectHandler.byte2Int(buf, 10, 2);
									agentIP = ConnectHandler.bytesToString(buf, 12, len);

									// Runs for every code 14 packet, whatever its state.
									receiver.connectHandler.m_manager.parent.resetNpcTreePath(1, receiver.connectHandler.m_ip);
									if(connectStatus == 1) // connected to NPC device server
									{

										receiver.connectHandler.m_manager.addCtrlEvtList(agentIP, deviceID);

										// The template's #strIP# and #deviceID# placeholders are
										// filled with the agent IP and device ID.
										receiver.connectHandler.m_dlgMsg.setMessageAndShow(receiver.connectHandler.m_manager.parent.loadCustomTextMsg("msgAgentConnected").replaceAll("#strIP#", agentIP).replaceAll("#deviceID#", Integer.toString(deviceID)), 1500);
									}
									else if(connectStatus == 2) // disconnected to NPC device server
									{

										receiver.connectHandler.m_manager.removeCtrlEvtList(agentIP, deviceID);

										receiver.connectHandler.m_dlgMsg
												.setMessageAndShow(
														receiver.connectHandler.m_manager.parent.loadCustomTextMsg("msgAgentDisconnected")
																.replaceAll("#strIP#", agentIP)
																.replaceAll("#deviceID#", Integer.toString(deviceID)),
														1500);
									}
								}
								else if(cmd == 16)
								{

									// get Module ID
									moduleId = receiver.connectHandler.byte2Int(buf, 4, 4);

									// get Module Status
									moduleStatus = receiver.connectHandler.byte2Int(buf, 8, 2);

									// get description
									len = receiver.connectHandler.byte2Int(buf, 10, 2);
									s = ConnectHandler.bytesToString(buf, 12, len);

									// Module ID from bytes 4–7, status from 8–9 and a
									// length-prefixed description from byte 10 are passed to the
									// parent.
									receiver.connectHandler.m_manager.parent.moduleStatusChanged(moduleId, moduleStatus, s);
								}


								// remove processed data
								packList.remove(0);
							}
						}

						// The sleep is outside the lock, so packets can be queued meanwhile.
						Thread.sleep(100);
					}
				}
				catch(Exception e)
				{
				}
			}
		}
	}
}

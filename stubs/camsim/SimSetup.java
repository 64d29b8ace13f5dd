package camsim;

import com.broadcom.cooee.Cooee;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the setup side of a factory-fresh camera (its firmware), which cannot be had here.
 * Powered on, it waits in setup mode at its address: it listens for Cooee
 * (stubs/com/broadcom/cooee), answers the TUTK SDK's LAN search (IOTCAPIs.IOTC_iBaby_Lan_Search),
 * and takes the SoftAP exchange on TCP 3758: command 1 gives it the cloud's pack data (its P2P UID
 * and password, see stubs/cloud/SetupApi) and it answers 2 with pack data 2; 3 gives it the Wi-Fi
 * name and password (answer 4); 7 the time zone (answer 8). Then it leaves setup mode and comes up
 * on its P2P transport as a {@link SimCamera} with the UID and password it was given.
 * Once Cooee has given it a network and the phone's address, it answers on UDP 3759 with its
 * broadcast reply (132 bytes) every second, sent to the phone's address: the phone listens on that
 * port on this same machine, so the camera cannot take the port to hear the phone's requests there.
 */
public class SimSetup {
	public static final String Tag = "SimSetup";
	public static final int BROADCAST_PORT = 3759;
	public static final int SETUP_PORT = 3758;
	private static final int PACKET = 808;
	private static final String HEAD = "briviVan";

	private static final List<SimSetup> sInSetup = new CopyOnWriteArrayList<SimSetup>();

	public final String mCamId;
	/** The P2P transport it supports: 0 TUTK, 1 SYun. */
	public final int mP2PType;
	/** The address it is reached at. */
	public final String mIp;
	/** What the app told it. */
	public volatile String mSSID, mWiFiPwd, mUserId;
	public volatile int mUtcHour = -1, mUtcMinute;
	private volatile String mP2PUid, mP2PPwd, mNonce;
	private volatile String mPhoneIp;
	private volatile boolean mOn = true;
	private final ServerSocket mServer;
	private final Cooee.Listener mCooee = new Cooee.Listener() {
		public void heard(String ssid, String pwd, int ip, String key) {
			if (mPhoneIp == null) {
				mSSID = ssid;
				mWiFiPwd = pwd;
				mPhoneIp = (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
				startThread("announce", SimSetup.this::announce);
			}
		}
	};

	private SimSetup(String camId, int p2pType, String ip) throws IOException {
		mCamId = camId;
		mP2PType = p2pType;
		mIp = ip;
		mServer = new ServerSocket();
		mServer.setReuseAddress(true);
		mServer.bind(new InetSocketAddress(ip, SETUP_PORT));
	}

	/** A factory-fresh camera powered on at ip (this machine's address), in setup mode. */
	public static SimSetup powerOn(String camId, int p2pType, String ip) throws IOException {
		SimSetup cam = new SimSetup(camId, p2pType, ip);
		sInSetup.add(cam);
		Cooee.addListener(cam.mCooee);
		cam.startThread("tcp", cam::serve);
		return cam;
	}

	public void powerOff() {
		mOn = false;
		leaveSetup();
	}

	/** The cameras in setup mode on the network, for the LAN search. */
	public static List<SimSetup> inSetup() {
		return new ArrayList<SimSetup>(sInSetup);
	}

	public boolean isInSetup() {
		return sInSetup.contains(this);
	}

	private void leaveSetup() {
		sInSetup.remove(this);
		Cooee.removeListener(mCooee);
		try {
			mServer.close();
		} catch (IOException e) {
		}
	}

	private void startThread(String name, Runnable run) {
		Thread t = new Thread(run, Tag + "-" + name + "-" + mCamId);
		t.setDaemon(true);
		t.start();
	}

	/** The broadcast reply: head[20], 2, cam_id[20], ip[20], port, mac[20], version[20], state, p2p type, 12 reserved, checksum. */
	private void announce() {
		ByteBuffer b = ByteBuffer.allocate(132).order(ByteOrder.LITTLE_ENDIAN);
		b.put(pad(HEAD, 20)).putInt(2).put(pad(mCamId, 20)).put(pad(mIp, 20)).putInt(SETUP_PORT)
				.put(pad("02:00:00:00:00:01", 20)).put(pad("1.0.0", 20)).putInt(0).putInt(mP2PType);
		byte[] data = b.array();
		try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(mIp, 0))) {
			while (mOn && isInSetup()) {
				socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(mPhoneIp), BROADCAST_PORT));
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			System.out.println(Tag + ": " + e);
		}
	}

	private void serve() {
		while (mOn && isInSetup()) {
			try (Socket s = mServer.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				OutputStream out = s.getOutputStream();
				byte[] p = new byte[PACKET];
				while (mOn) {
					in.readFully(p);
					ByteBuffer b = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
					if (!HEAD.equals(text(p, 0, 8)))
						continue;
					int command = b.getInt(8);
					String userId = text(p, 16, 16);
					int length = Math.max(0, Math.min(512, b.getInt(32)));
					if (command == 1 && takePackData(text(p, 36, length), userId)) {
						out.write(reply(2, packData2()));
					} else if (command == 3) {
						String[] wifi = text(p, 36, length).split("\n", 2);
						mSSID = wifi[0];
						mWiFiPwd = wifi.length > 1 ? wifi[1] : "";
						out.write(reply(4, ""));
					} else if (command == 7) {
						mUtcHour = p[36] - 12;
						mUtcMinute = p[37];
						out.write(reply(8, ""));
						if (mP2PUid != null)
							joinNetwork();
					}
					out.flush();
				}
			} catch (IOException e) {
				// the app closed the link, or the camera is off
			}
		}
	}

	private boolean takePackData(String packData, String userId) {
		try {
			JSONObject blob = new JSONObject(new String(Base64.getDecoder().decode(packData), StandardCharsets.UTF_8));
			if (!mCamId.equals(blob.getString("camid")))
				return false;
			mP2PUid = blob.getString("p2p_uid");
			mP2PPwd = blob.getString("p2p_password");
			mNonce = blob.getString("nonce");
			mUserId = userId;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private String packData2() {
		try {
			String json = new JSONObject().put("camid", mCamId).put("nonce", mNonce).put("user_id", mUserId).toString();
			return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Set up: it leaves setup mode and is reachable over P2P with the credentials from the pack data. */
	private void joinNetwork() {
		leaveSetup();
		SimCamera.add(mP2PUid, mCamId, mP2PPwd);
	}

	/** An 808-byte answer: the checksum follows the msg's own length, as the app reads it. */
	private static byte[] reply(int command, String msg) {
		byte[] m = msg.getBytes(StandardCharsets.UTF_8);
		ByteBuffer b = ByteBuffer.allocate(PACKET).order(ByteOrder.LITTLE_ENDIAN);
		b.put(pad(HEAD, 8)).putInt(command).putInt(0).put(new byte[16]).putInt(m.length).put(m);
		int sum = 0;
		for (byte x : m)
			sum += x;
		b.putInt((byte) -sum);
		return b.array();
	}

	private static String text(byte[] p, int off, int len) {
		int end = off;
		while (end < off + len && p[end] != 0)
			end++;
		return new String(p, off, end - off, StandardCharsets.UTF_8);
	}

	private static byte[] pad(String s, int len) {
		byte[] r = new byte[len];
		byte[] src = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(src, 0, r, 0, Math.min(len, src.length));
		return r;
	}
}

/*
 * Relays UDP traffic on port 27900 between local clients and a configured remote host. The
 * constructor binds the socket and starts a worker thread. That thread forwards each received
 * datagram to the remote host, waits up to two seconds for one reply and sends that reply back to
 * the original sender twice. Incoming datagrams are classified by searching for fixed byte markers
 * near their start, but the result is only logged and does not change forwarding. The worker
 * thread alone uses the shared buffer and packet, and stop() ends its loop by clearing the flag
 * and closing the socket; main separately turns a hex dump into colon-separated bytes and prints
 * its text form.
 */
package jc.una.arma.proxy.v2.gamespy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public class GamespyRegister {

    /**
     * Kinds of datagram analyze can report; $UNKNOWN$ is returned when no marker is found.
     */
    private static enum EmessageType {
        $UNKNOWN$,
        ARMA2_OA_PC,
        HOSTNAME,
        LOCAL_IP,
        PUBLIC_IP,
        ;
    }

    // 'special' Ports
    public static final int PORT_1 = 51085;
    public static final int PORT_2 = 27900;

    /**
     * Size of the reusable receive buffer; a longer datagram is cut to 2048 bytes by the receive.
     */
    public static final int BUFFER_SIZE = 2048;

    /**
     * Each marker is kept both as colon-separated hex text and as the bytes parsed from it when
     * the class is initialised; analyze searches incoming data for the byte form.
     */
    public static final String D1_arma2oapc = "09:00:00:00:00:61:72:6d:61:32:6f:61:70:63:00";
    public static final byte[] D1_arma2oapc_ba = new StringToByteArr(D1_arma2oapc).mBytes;
    public static final String D2_hostName = "68:6f:73:74:6e:61:6d:65:00";
    public static final byte[] D2_hostName_ba = new StringToByteArr(D2_hostName).mBytes;
    public static final String D3_localIp = "6c:6f:63:61:6c:69:70:30:00";
    public static final byte[] D3_localIp_ba = new StringToByteArr(D3_localIp).mBytes;
    public static final String D4_publicIp = "70:75:62:6c:69:63:69:70:00:30:00";
    public static final byte[] D4_publicIp_ba = new StringToByteArr(D4_publicIp).mBytes;

    public static void main(final String[] args) throws IOException {
        final String oStr = "03c2763c146c6f63616c697030003139322e3136382e3137382e3232006c6f63616c706f72740032333332006e61746e656700310073746174656368616e67656400330067616d656e616d650061726d61326f617063007075626c696369700030007075626c6963706f727400300067616d6576657200312e35392e373933383400686f73746e616d65005b554e415d204461726b732054657374696e6720536572766572006d61706e616d65000067616d657479706500006e756d706c61796572730030006e756d7465616d730030006d6178706c61796572730036300067616d656d6f6465006f70656e77616974696e670074696d656c696d697400300070617373776f7264003000706172616d31003000706172616d3200300063757272656e7456657273696f6e0031353900726571756972656456657273696f6e00313539006d6f640041726d6120323a204f7065726174696f6e204172726f77686561643b41726d6120323a20427269746973682041726d656420466f726365733b41726d6120323a2050726976617465204d696c697461727920436f6d70616e7920284c697465293b404a61706168746f3b405341503b406475616c613b406c696e676f723b4043424100657175616c4d6f64526571756972656400300067616d655374617465003100646564696361746564003100706c6174666f726d0077696e006c616e677561676500363535343500646966666963756c74790030006d697373696f6e000067616d656e616d650061726d61326f6170630073765f626174746c6579650030007665726966795369676e6174757265730031007369676e6174757265730062693b6269323b6272673b4342415f76302d372d333b43484e3b656c696173736f756e64325f323031303b474c545f4144444f4e533b474f453b6962723b6962725f6475616c613139313b6962725f6475616c613139353b6c696e676f7231303b6c696e676f7231313b4d42475f42323b5261756e686f6665723b5341503b554e413b566f70536f756e643b62693b626932006d6f646861736800616264626338336134633938666363386365623238363239646165313265663763656236336130303b666630306337663961613437386230616265633530376366343037393730313137323538383139333b323664643137353964336566373436396366326537333239616432383535383633336131636364313b613866393836613831643830303434616232633336356537323433343934363830316635363835343b316666666366666236653836363062633930616130313466343464336635396330303034323937643b504d4320762e20312e30313b42414620762e20312e30323b333038323232393433303333656530343965653663396539333062643037346262383165356231650068617368006265626338373531346261623565626639353964663864363739346630656639303733346236356300000000706c617965725f007465616d5f0073636f72655f006465617468735f0000000000";
        // One slot more than there are hex pairs, so the last entry stays null and is skipped
        // below; e.g. "03c2" has length 4, giving newSize 3 and sa = {"03","c2",null}.
        final int newSize = oStr.length() / 2 + 1;
        final String[] sa = new String[newSize];
        for (int c = 0; c < oStr.length() / 2; c++)
            sa[c] = oStr.substring(c * 2, c * 2 + 2);
        String acc = "";
        for (final String s : sa) {
            System.out.println(s);
            if (s != null)
                acc += s + ":";
        }
        // Drops the trailing colon, so "03:c2:" becomes "03:c2"; this needs at least one pair,
        // since an empty acc would make substring(0, -1) throw.
        acc = acc.substring(0, acc.length() - 1);
        System.out.println(acc);

        String readS = new StringToByteArr(acc).mReadableString;
        System.out.println("RS: " + readS);
        System.exit(0);
        StringToByteArr s = new StringToByteArr("03:c2:76:3c:14:6c:6f:63:61:6c:69:70:30:00");
        System.out.println(s.mReadableString);

        FileOutputStream fos = new FileOutputStream(new File("G:\\out.txt"));
        fos.write(s.mReadableString.getBytes());
        fos.close();
    }

    private final String mRealGsHost;

    /**
     * Bound to local port PORT_2 and used both to receive from clients and to talk to the remote
     * host.
     */
    private final DatagramSocket mSocket;

    private volatile boolean mMayRun = true; // set before the thread starts, so that an early stop() holds

    /**
     * mBuffer and mPacket are reused by every iteration of the worker loop and touched only by
     * that thread.
     */
    private final byte[] mBuffer;
    private final DatagramPacket mPacket;

    public GamespyRegister(final String pRealGsHost, final int pLocalArmA2Port) throws SocketException {
        this.mRealGsHost = pRealGsHost;

        // If the port is already in use, binding throws SocketException and no thread is started.
        this.mSocket = new DatagramSocket(PORT_2);
        this.mBuffer = new byte[BUFFER_SIZE];
        this.mPacket = new DatagramPacket(this.mBuffer, this.mBuffer.length);

        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runPort2();
            }
        });
        t.setName("GameSpyRegister port2: " + PORT_2);
        // The thread starts only after all final fields are assigned, so runPort2 sees a fully
        // built object.
        t.start();

    }

    public void stop() {
        this.mMayRun = false;
        // Closing the socket makes a blocked receive throw, which runPort2 catches; the loop then
        // sees mMayRun false and ends.
        this.mSocket.close();
    }

    private void runPort2() {
        System.out.println("GamespyRegister port 2 running.");
        // The remote address is resolved once when the thread starts, not for every packet.
        final InetSocketAddress outerAdr = new InetSocketAddress(this.mRealGsHost, PORT_2);
        while (this.mMayRun) {
            try {
                // receive
                this.mSocket.setSoTimeout(0);
                // A timeout of 0 waits indefinitely for a client. setData restores the full
                // 2048-byte length, because each receive shrinks the packet's length to the size
                // of the datagram it got.
                this.mPacket.setData(this.mBuffer);
                this.mSocket.receive(this.mPacket);

                final SocketAddress fromAdr = this.mPacket.getSocketAddress();
                System.out.println("\nPacket from: " + fromAdr);

                final String info = new String(this.mPacket.getData(), 0, this.mPacket.getLength());
                System.out.println("GR2: Got packet: len=" + this.mPacket.getLength() + " " + info);

                // Only the received bytes are copied, so leftover bytes from a longer earlier
                // datagram in mBuffer cannot produce a match.
                final EmessageType type = analyze(Arrays.copyOf(this.mPacket.getData(), this.mPacket.getLength()));
                System.out.println("GR2: packet analyzed: " + type);

                // send
                {
                    // The packet still holds the client's data; copying it into an array of
                    // exactly the received length lets setData keep that length instead of taking
                    // the whole buffer.
                    this.mPacket.setSocketAddress(outerAdr);
                    final int len = this.mPacket.getLength();
                    final byte[] buf = new byte[len];
                    System.arraycopy(this.mPacket.getData(), 0, buf, 0, len);
                    this.mPacket.setData(buf);
                    this.mSocket.send(this.mPacket);
                }
                System.out.println("GR2: sent to " + outerAdr);

                // receive
                this.mSocket.setSoTimeout(2000);
                // Waits at most 2000 ms for the reply; a datagram from any sender is accepted, and
                // its address is only logged.
                this.mPacket.setData(this.mBuffer);
                this.mSocket.receive(this.mPacket);

                // send back
                SocketAddress tmpAdr = this.mPacket.getSocketAddress();
                // The reply is addressed to the client recorded before forwarding and is then sent
                // twice in a row.
                this.mPacket.setSocketAddress(fromAdr);
                {
                    final int len = this.mPacket.getLength();
                    final byte[] buf = new byte[len];
                    System.arraycopy(this.mPacket.getData(), 0, buf, 0, len);
                    this.mPacket.setData(buf);
                    this.mSocket.send(this.mPacket);
                    // double send
                    this.mSocket.send(this.mPacket);
                }
                System.out.println("RE: " + tmpAdr + " -> " + fromAdr);
            } catch (final SocketTimeoutException ste) {
                // no answer from the real server, wait for the next packet
            } catch (final IOException exc) {
                // Other I/O errors, including the one raised when stop() closes the socket, are
                // printed, and the loop then re-checks mMayRun.
                exc.printStackTrace();
            }

        }
    }

    // index of pFind within the first pMaxSearchPos bytes of pData, or -1
    private int getPosition(final byte[] pData, final byte[] pFind, final int pMaxSearchPos) {
        // A match must start and end inside the first max bytes; e.g. with 10 data bytes, a 3-byte
        // pattern and limit 20, max is 10, and a match starting at 8 fails because 8+2 reaches 10.
        // An empty pattern matches at 0 when max > 0.
        final int max = Math.min(pMaxSearchPos, pData.length);
        for (int c = 0; c < max; c++) {
            boolean found = true;
            for (int d = 0; d < pFind.length; d++) {
                if (c + d >= max || pData[c + d] != pFind[d]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                return c;
            }
        }
        return -1;
    }

    private EmessageType analyze(final byte[] pData) {
        // Checks run in this order and the first hit wins, each limited to its own prefix length
        // of 20, 120, 90 and 40 bytes.
        if (getPosition(pData, D1_arma2oapc_ba, 20) >= 0)
            return EmessageType.ARMA2_OA_PC;
        else if (getPosition(pData, D2_hostName_ba, 120) >= 0)
            return EmessageType.HOSTNAME;
        else if (getPosition(pData, D4_publicIp_ba, 90) >= 0)
            return EmessageType.PUBLIC_IP;
        else if (getPosition(pData, D3_localIp_ba, 40) >= 0)
            return EmessageType.LOCAL_IP;
        return EmessageType.$UNKNOWN$;
    }

}

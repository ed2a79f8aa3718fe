/*
 * Sends one text message per call to a configured short code and keeps a running count of sends in
 * record 1 of the "payRecode" store. It also loads the prompt texts for a channel from a bundled
 * resource. The constructor reads "/w.w" to set the id, suffix, payload and destination, loads
 * entry 1 of the texts, and restores the stored count. The payment canvas then calls loadTexts for
 * its channel and send on each confirm.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javay.microedition.io.Connector;

public final class SmsSender {
    private String configId;
    private String suffix;
    /**
     * Number of messages sent, persisted separately from the canvas's fee totals.
     */
    public int sentCount;
    /**
     * Read as a byte from the text resource; the canvas shows limit minus sentCount as the
     * messages still needed.
     */
    public int limit;
    public String header;
    public String notice;
    public String footer;
    private static String payText;
    private static long shortCode;
    private static String gameName;

    static {
        // Defaults for the payload and destination, which readConfig replaces with each value it
        // manages to read.
        payText = "X47";
        shortCode = 10667766L;
        StringBuffer temp = new StringBuffer();
        String[] failReason = new String[]{"原因可能如下:", "并非中国移动用户", "电话卡已经过期", "余额不足", "信号不足", "其它"};
        gameName = "游戏名";
        temp.append("如果按支付后,直接转到用户取消页面,请按下面步骤设置:").append('^').append("完全退出游戏,然后游戏->").append(gameName).append("->右软键更多->权限->信息功能->选择'每次询问',").append("再重新打开'").append(gameName).append("'就可以付费,并进行游戏.").append('^').append("本游戏收费暂时不支持索爱K700C,K300C,诺基亚的QD和7650").toString();
    }

    public SmsSender() {
        this.configId = null;
        this.suffix = null;
        this.sentCount = 1;
        this.limit = 1;
        this.header = null;
        this.notice = null;
        this.footer = null;

        // suffix is appended to the payload unless configId is "0". Without the resource, both are
        // set to "NOFILE".
        String text = this.readConfig();
        if (text != null) {
            this.suffix = text;
        } else {
            this.configId = "NOFILE";
            this.suffix = "NOFILE";
        }

        this.loadTexts(1);
        this.sentCount = readSentCount();
        // readSentCount returns -1 when nothing is stored, so the count starts at 0.
        if (this.sentCount < 0) {
            this.sentCount = 0;
        }
    }

    /**
     * Reads an int id, an int, a long, a UTF string and a long, in that order. text joins the
     * first three in decimal, so 3, 12 and 45 give "31245". It stays null when the resource is
     * absent or the first reads fail.
     */
    private String readConfig() {
        String text = null;
        InputStream inputStream = this.getClass().getResourceAsStream("/w.w");
        DataInputStream in = new DataInputStream(inputStream);
        if (inputStream != null) {
            try {
                this.configId = String.valueOf(in.readInt());
                text = String.valueOf(String.valueOf(this.configId)) + in.readInt() + in.readLong();
                payText = in.readUTF();
                shortCode = in.readLong();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return text;
    }

    /**
     * Skips one leading byte, then reads entries in sequence. Each entry holds a limit byte and
     * four UTF strings, the last of which is discarded, so the fields end with entry number
     * channelId counted from 1. A channelId of 0 reads nothing.
     */
    public final void loadTexts(int channelId) {
        InputStream inputStream = this.getClass().getResourceAsStream("/u.u");
        DataInputStream in = new DataInputStream(inputStream);
        if (inputStream != null) {
            try {
                in.skipBytes(1);

                for (int i = 0; i < channelId; ++i) {
                    this.limit = in.readByte();
                    this.header = in.readUTF();
                    this.notice = in.readUTF();
                    this.footer = in.readUTF();
                    in.readUTF();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            }
        }

    }

    public final byte send() {
        return this.sendSms(shortCode, payText);
    }

    /**
     * Starts with result 2, which an IOException keeps. Success sets 0, a SecurityException 1 and
     * any other exception -1.
     */
    private byte sendSms(long shortCode, String payText) {
        MessageConnection messageConnection = null;
        long startTime = 0L;
        byte result = 2;
        try {
            String address = "sms://" + shortCode;
            messageConnection = (MessageConnection) Connector.open(address);
            TextMessage textMessage = (TextMessage) messageConnection.newMessage("text");
            textMessage.setAddress(address);
            // A configId of "0" sends payText alone; any other id appends suffix.
            if (this.configId.equals("0")) {
                textMessage.setPayloadText(payText);
            } else {
                textMessage.setPayloadText(String.valueOf(payText) + this.suffix);
                System.out.println("info===" + payText + this.suffix);
            }

            startTime = System.currentTimeMillis();
            messageConnection.send(textMessage);
            // The count rises only after send returns. It is written to record 1, and added when
            // the store is empty.
            ++this.sentCount;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            RecordStore rs = null;
            try {
                out.writeInt(this.sentCount);
                out.flush();
                byte[] b = baos.toByteArray();
                rs = RecordStore.openRecordStore("payRecode", true);
                if (rs.getNumRecords() > 0) {
                    rs.setRecord(1, b, 0, b.length);
                } else {
                    rs.addRecord(b, 0, b.length);
                }

                baos.close();
                out.close();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (InvalidRecordIDException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                SmsPaymentCanvas.closeStore(rs);
            }

            // Storage failures above are only printed and do not change this result.
            result = 0;
        } catch (SecurityException ex) {
            result = 1;
        } catch (IOException ex) {
            ;
        } catch (Exception ex) {
            result = -1;
        } finally {
            try {
                if (messageConnection != null) {
                    messageConnection.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // startTime is set just before sending. If send returned or threw within 200 ms the result
        // becomes 2. A failure before that point leaves startTime at 0, so the elapsed time is
        // large and the result stands.
        if (System.currentTimeMillis() - startTime < 200L) {
            result = 2;
        }

        return result;
    }

    /**
     * Opening creates the store if needed. Returns -1 when it has no record or on any error.
     */
    private static int readSentCount() {
        int result = -1;

        try {
            RecordStore rs;
            if ((rs = RecordStore.openRecordStore("payRecode", true)).getNumRecords() > 0) {
                byte[] bb = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(bb);
                DataInputStream dis = new DataInputStream(bais);
                result = dis.readInt();
                dis.close();
                bais.close();
            }

            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return result;
    }
}

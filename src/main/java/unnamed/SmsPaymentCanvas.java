/*
 * Shows a full-screen prompt that takes the user through sending paid text messages one confirm at
 * a time, keeping a fee total per channel code in a record store. start2 builds an instance and
 * starts a thread on its run method. It then sets the prompt, puts the canvas on screen and blocks
 * until run ends. A key press moves the state from 23 (confirm) to 21 (send). run sends in state
 * 21, updates and saves the shared table, and returns to 23, or to 2 once the target is met. When
 * the loop stops, run sets finished, which releases start2, and hands the display back to the game
 * canvas.
 */
package unnamed;

import com.miterix.phoenixdances.MainMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SmsPaymentCanvas extends Canvas implements Runnable {
    private SmsSender sender;
    /**
     * Set to true only when the closing screen is confirmed; the right soft key paths set it to
     * false.
     */
    public static boolean cancelled;
    /**
     * start2 polls this; run sets it once its loop has ended.
     */
    private static boolean finished;
    /**
     * Fee totals keyed by channel code, shared by every instance and persisted through saveCounts.
     */
    private static Hashtable sentCounts;
    private static SmsPaymentCanvas instance;
    /**
     * 23 waits for confirmation, 21 sends one message on the next pass of run, and 2 shows the
     * closing text. -1 is the value before any prompt is shown.
     */
    private int state;

    /**
     * 标题
     */
    private String statusText;

    /**
     * 已花费的
     */
    private int sentCount;

    /**
     * 是否暂停或主线程是否运行
     */
    private boolean running;
    private boolean paused;

    /**
     * Label codes read by drawSoftKey (0 none, 1 确定, 2 返回, 3 取消); keyPressed checks them before
     * acting.
     */
    private byte leftSoftKey;
    private byte rightSoftKey;

    private String channelCode;

    /**
     * 每条次数的钱
     */
    private int unitFee;
    /**
     * Number of the text entry that loadTexts reads. start2 picks it from channelCode.
     */
    private int channelId = 0;
    /**
     * Fee total that completes payment: 400 in start2, which is two messages at 200 each.
     */
    private int targetCount;
    private int mode;

    static {
        sentCounts = new Hashtable();
        instance = null;

        String STORE_NAME = "HPKXPAY";
        // Loading fails when the store or its first record is missing or the data ends early. In
        // that case a store holding a one-byte record is created so that record 1 exists, and
        // saveCounts then overwrites it with the current empty table.
        boolean dataCorrupted = false;
        RecordStore rs = null;
        try {
            loadCounts();
        } catch (Exception e) {
            dataCorrupted = true;
        }

        if (dataCorrupted) {
            try {
                rs = RecordStore.openRecordStore(STORE_NAME, true);
                rs.addRecord(new byte[]{0}, 0, 1);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            closeStore(rs);
            saveCounts();
        }

        cancelled = false;
        finished = false;
    }

    public SmsPaymentCanvas() {
        this.state = -1;
        this.sentCount = 0;
        this.running = true;
        this.statusText = null;
        this.leftSoftKey = 0;
        this.rightSoftKey = 0;
        this.unitFee = 200;
        this.channelCode = "1";
        this.channelId = 0;
        this.mode = 2;
        this.paused = false;
        this.setFullScreenMode(true);
        this.statusText = null;
    }

    /**
     * Only state 23 combined with left key code 1 leads to a send.
     */
    private void showConfirmPrompt() {
        this.state = 23;
        this.clearSoftKeys();
        this.leftSoftKey = 1;  //确定
        this.rightSoftKey = 2;  //返回

    }

    private void clearSoftKeys() {
        this.leftSoftKey = 0;
        this.rightSoftKey = 0;
    }

    /**
     * Acts only in state 21, where it sends one message. Every pass then sleeps 33 ms and
     * repaints. A send result other than 0 ends the loop, after which finished is set and the game
     * canvas is shown again.
     */
    public final void run() {
        try {
            byte result;
            int cost;
            int remaining;
            while (this.running && this.running) {
                switch (this.state) {
                    case 21: {
                        result = this.sender.send();
                        int sendSuccess = 0;
                        // Codes from SmsSender.send are 0 for sent and 1 for a SecurityException.
                        // 2 is an I/O failure or a send that returned in under 200 ms, and -1 is
                        // any other error.
                        switch (result) {
                            case 0:
                                sendSuccess = 1;
                                break;
                            case 1:
                                this.sender.loadTexts(this.channelId);
                                this.statusText = "您取消了发送。" + this.sender.header + "您已发送" + this.sender.sentCount + "条，还需发送" + (this.sender.limit - this.sender.sentCount) + "条。" + this.sender.notice + '\n';
                                break;
                            case 2:
                                this.sender.loadTexts(this.channelId);
                                this.statusText = "发送失败！原因可能是：非移动卡、余额不足、信号不足、卡已过期。请重试。" + this.sender.header + "您已发送" + this.sender.sentCount + "条，还需发送" + (this.sender.limit - this.sender.sentCount) + "条。" + this.sender.notice + '\n';
                                break;
                            case -1:
                                this.sender.loadTexts(this.channelId);
                                this.statusText = "发送失败！系统故障，请稍候重试。" + this.sender.header + "您已发送" + this.sender.sentCount + "条，还需发送" + (this.sender.limit - this.sender.sentCount) + "条。" + this.sender.notice + '\n';
                                break;
                        }

                        if (sendSuccess != 0) {
                            // The total grows by the fee, not by one, and is saved at once. For
                            // example, from 200 with a fee of 200 it becomes 400: cost 2,
                            // remaining 0, so the else branch shows the footer and moves to state
                            // 2.
                            this.sentCount += this.unitFee;
                            sentCounts.put(this.channelCode, new Integer(this.sentCount));
                            saveCounts();
                            cost = this.sentCount / this.unitFee;
                            remaining = (this.targetCount - this.sentCount) / this.unitFee;
                            this.sender.loadTexts(this.channelId);

                            // Below the target, the next message waits for another confirmation.
                            if (this.sentCount < this.targetCount) {
                                this.statusText = this.sender.header + "您已发送" + cost + "条，还需发送" + remaining + "条。" + this.sender.notice + '\n';
                                this.showConfirmPrompt();
                            } else {
                                this.statusText = this.sender.footer;
                                this.state = 2;
                                this.clearSoftKeys();
                                this.leftSoftKey = 1; //确认
                            }
                        } else {
                            // Any result other than 0 leaves sentCounts unchanged and ends the
                            // loop.
                            this.running = false;
                        }
                    }
                    default:
                        break;
                }

                try {
                    Thread.sleep(33L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                this.repaint();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // start2 stays blocked until this is set.
        finished = true;

        MainMidlet.display.setCurrent(MainMidlet.gameCanvas);
    }

    /**
     * Returns the stored fee total for a channel, or 0 when it has no entry.
     */
    private static int getSentCount(String channelCode) {
        Object cost = sentCounts.get(channelCode);
        return cost == null ? 0 : (Integer) cost;
    }

    /**
     * True once a channel's total reaches 400, the same target that start2 sets.
     */
    public static boolean reachedLimit(String channelCode) {
        return getSentCount(channelCode) >= 400;
    }

    /**
     * Accepts null and prints close errors instead of throwing them.
     */
    static void closeStore(RecordStore rs) {
        if (rs == null) {
            return;
        }

        try {
            rs.closeRecordStore();
        } catch (RecordStoreNotOpenException rse) {
            rse.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }

    }

    /**
     * Works only on record 1 of an existing store; it is opened without create, so a missing store
     * throws. With null data it returns the record's bytes; otherwise it overwrites the record and
     * returns null.
     */
    private static byte[] readWriteRecord(int recordId, byte[] recordData, String storeName) throws RecordStoreException {
        RecordStore rs = null;
        byte[] data = null;

        rs = RecordStore.openRecordStore(storeName, false);
        if (recordData == null) {
            data = new byte[rs.getRecordSize(1)];
            rs.getRecord(1, data, 0);
        } else {
            rs.setRecord(1, recordData, 0, recordData.length);
        }

        closeStore(rs);

        return data;
    }

    /**
     * Layout: an int entry count, then a UTF key and an int value for each entry, which is the
     * layout loadCounts reads back. Errors, including a missing store, are only printed.
     */
    private static void saveCounts() {
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteArray);
        int count = sentCounts.size();
        Enumeration e = sentCounts.keys();
        String key;
        int value;

        try {
            out.writeInt(count);

            while (e.hasMoreElements()) {
                key = (String) e.nextElement();
                value = ((Integer) sentCounts.get(key)).intValue();
                out.writeUTF(key);
                out.writeInt(value);
            }

            readWriteRecord(1, byteArray.toByteArray(), "HPKXPAY");

            out.close();
            byteArray.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Throws when the store or record is missing or the bytes end early; the static initializer
     * catches this. Entries are added into the existing table.
     */
    private static void loadCounts() throws IOException, RecordStoreException {
        byte[] bytes = readWriteRecord(1, null, "HPKXPAY");
        ByteArrayInputStream byteArray = new ByteArrayInputStream(bytes);
        DataInputStream in = new DataInputStream(byteArray);

        int count = in.readInt();

        for (int i = 0; i < count; ++i) {
            String key = in.readUTF();
            int value = in.readInt();
            sentCounts.put(key, new Integer(value));
        }

        in.close();
        byteArray.close();
    }

    /**
     * Blocks the calling thread until the payment screen closes, then returns false in every case.
     */
    public static boolean start2(String costInfo, int cost, String channelCode, int mode, boolean isBlackUser) {
        instance = null;
        SmsPaymentCanvas sms = instance = new SmsPaymentCanvas();
        finished = false;
        cancelled = false;
        sms.running = true;
        sms.channelCode = channelCode;
        sms.paused = false;
        // Resumes from the stored total, so messages already paid count toward the target.
        sms.sentCount = getSentCount(channelCode);
        sms.targetCount = 400;
        // mode is set to 2 here, so the branch below picks a fee of 200.
        sms.mode = 2;
        sms.sender = null;
        sms.sender = new SmsSender();


        if (sms.mode == 1) {
            sms.unitFee = 100;
        } else if (sms.mode == 2) {
            sms.unitFee = 200;
        }

        // Other codes leave channelId at 0. loadTexts then reads no entry and keeps the channel 1
        // texts that the constructor loaded.
        if ("001".equals(sms.channelCode)) {
            sms.channelId = 1;
        } else if ("002".equals(sms.channelCode)) {
            sms.channelId = 2;
        } else if ("004".equals(sms.channelCode)) {
            sms.channelId = 3;
        } else if ("003".equals(sms.channelCode)) {
            sms.channelId = 4;
        }

        sms.running = true;
        (new Thread(sms)).start();

        // From a total of 0: alreadySent 0 and needSend 2, so the else branch quotes 4 元. From
        // 200: 1 and 1.
        int alreadySent = instance.sentCount / instance.unitFee;
        int needSend = (instance.targetCount - instance.sentCount) / instance.unitFee;

        if (instance.sentCount > 0 && instance.sentCount < instance.targetCount) {
            instance.statusText = "已发送" + alreadySent + "条短信，你还需要发送" + needSend + "条短信，" + (instance.unitFee / 100) + "元/条(不含通信费)\n按确定继续。";
        } else {
            instance.statusText = "你需支付信息费" + needSend * (instance.unitFee / 100) + "元,需要发送" + needSend + "条短信，" + (instance.unitFee / 100) + "元/条(不含通信费)\n按确定继续。";
        }

        instance.showConfirmPrompt();
        // Replaces the prompt with the header and notice loaded for channelId, using the same
        // counts.
        if (instance.sender != null) {
            alreadySent = instance.sentCount / instance.unitFee;
            needSend = (instance.targetCount - instance.sentCount) / instance.unitFee;
            instance.sender.loadTexts(instance.channelId);
            instance.statusText = instance.sender.header + "您已发送" + alreadySent + "条，还需发送" + needSend + "条。" + instance.sender.notice + '\n';
        } else {
            instance.statusText = costInfo + "\n" + instance.statusText;
        }

        MainMidlet.display.setCurrent(instance);

        // Waits in 200 ms steps until run sets finished.
        while (!finished) {
            try {
                Thread.sleep(200L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public final void paint(Graphics g) {
        if (g.getFont() != Util.font) {
            g.setFont(Util.font);
        }

        // 16777215 is 0xFFFFFF, a white background.
        g.setColor(16777215);
        g.fillRect(0, 0, StageData.screenWidth, StageData.screenHeight);

        if (this.statusText != null) {
            Util.drawText(g, this.statusText, StageData.screenWidth, 0, 0, 0);
        }

        // Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT, which place the labels in the bottom
        // corners.
        drawSoftKey(g, this.leftSoftKey, 0, StageData.screenHeight, 36);
        drawSoftKey(g, this.rightSoftKey, StageData.screenWidth, StageData.screenHeight, 40);
    }

    /**
     * Codes other than 1 to 3 draw nothing.
     */
    private static void drawSoftKey(Graphics g, byte softKey, int x, int y, int anchor) {
        String text = null;
        switch (softKey) {
            case 1:  // 确定
                text = "确定";
                break;
            case 2:  // 返回
                text = "返回";
                break;
            case 3:  // 取消
                text = "取消";
                break;
            default:
                return;
        }

        g.drawString(text, x, y, anchor);
    }

    /**
     * -6 is the left soft key and -7 the right; pointerPressed maps taps onto these codes.
     */
    protected final void keyPressed(int keyCode) {
        if (keyCode == -6) {  //左屏
            if (this.leftSoftKey == 1) {  //确定
                switch (this.state) {
                    // Confirming the closing screen sets cancelled and stops the loop.
                    case 2:
                        cancelled = true;
                        this.running = false;
                        break;
                    case 5:
                        break;
                    // Soft keys are cleared so no key acts while sending, and the run thread picks
                    // up state 21 on its next pass. For example, with a total of 200 and a fee of
                    // 200 the text reads 第2条.
                    case 23: {
                        this.state = 21;
                        this.clearSoftKeys();
                        int sent = this.sentCount / this.unitFee;
                        this.statusText = "你正在发送第" + (sent + 1) + "条短信，" + (this.unitFee / 100) + "元/条(不含通信费)";
                    }
                }
            }
        } else if (keyCode == -7) { //右屏
            // With the 取消 label, states 3 and 5 exit. With any other label, as with 返回 in state
            // 23, states 3 and 23 exit. Both paths leave cancelled false.
            if (this.rightSoftKey == 3) { //取消
                switch (this.state) {
                    case 3:
                    case 5:
                        cancelled = false;
                        this.running = false;
                        break;
                }
            } else {
                switch (this.state) {
                    case 3:
                    case 23:
                        cancelled = false;
                        this.running = false;
                }

            }
        }
    }

    protected final void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
    }

    /**
     * Only taps in the bottom 33 pixels count. On a 240-wide screen, x from 1 to 79 acts as the
     * left key, x from 161 to 239 as the right, and the middle does nothing.
     */
    protected final void pointerPressed(int x, int y) {
        if (y > StageData.screenHeight - 33) {
            if (x > 0 && x < StageData.screenWidth / 3) {
                this.keyPressed(-6);
            } else if (x < StageData.screenWidth && x > StageData.screenWidth / 3 * 2) {
                this.keyPressed(-7);
            }
        }

    }
}

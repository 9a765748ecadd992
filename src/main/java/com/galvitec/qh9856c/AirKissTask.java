/*
 * Broadcasts an encoded sequence as UDP datagrams whose lengths carry the encoded values, while a
 * second thread waits on the same port for the device's reply. onPreExecute starts that listener.
 * doInBackground sends one packet per value and stops early once the listener sets mDone or the
 * task is cancelled. onPostExecute then tells the success or fail listener which of the two
 * happened.
 */
package com.galvitec.qh9856c;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class AirKissTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnDismissListener {
    private Context mContext;
    private AirKissEncoder mAirKissEncoder;
    private char mRandomChar;
    private DatagramSocket mSocket;
    /**
     * Every datagram is cut from this one buffer, so only the length differs between packets; a
     * value above 1500 makes the DatagramPacket constructor throw, and that packet is skipped.
     */
    private final byte[] DUMMY_DATA = new byte[1500];
    /**
     * Written by the listener thread and read by the sending thread and onPostExecute, hence
     * volatile.
     */
    private volatile boolean mDone = false;

    public interface AirKissSuccessListener{
        public void AirKissSuccess();
    }

    public interface AirKissFailListener{
        public void AirKissFail();
    }

    private AirKissSuccessListener success_listener=null;
    private AirKissFailListener fail_listener=null;
    public void setAirKissSuccessListener(AirKissSuccessListener listener){
        success_listener=listener;
    }

    public void setAirKissFailListener(AirKissFailListener listener){
        fail_listener=listener;
    }

    public AirKissTask(Activity context, AirKissEncoder paramEncode) {
        super();
        mContext = context;
        mRandomChar = paramEncode.getRandomChar();
        mAirKissEncoder = paramEncode;
    }

    private static final int PORT = 10000;
    private static final int REPLY_BYTE_CONFIRM_TIMES = 5;

    public InetAddress inetAddress;

    @Override
    protected void onPreExecute() {

        // Listen for the device's reply until the task finishes
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    byte[] buffer = new byte[1024];
                    DatagramSocket receiveSocket = new DatagramSocket(PORT);
                    DatagramPacket receivePack = new DatagramPacket(buffer, buffer.length);
                    // The one-second timeout makes receive return regularly so the loop can
                    // recheck the task status; a timeout arrives as an IOException and is only
                    // logged.
                    receiveSocket.setSoTimeout(1000);
                    // Counted across all replies, not per packet: two replies holding three
                    // matching bytes each give 6, which exceeds 5 and ends the wait with success.
                    int confirmTimes = 0;
                    while (getStatus() != AsyncTask.Status.FINISHED) {
                        try {
                            receiveSocket.receive(receivePack);
                            inetAddress = receivePack.getAddress();

                            // getData returns the whole 1024-byte buffer, so all of it is scanned,
                            // not just the received length.
                            byte[] data = receivePack.getData();
                            for (byte buf : data) {
                                if (buf == mRandomChar) {
                                    confirmTimes++;
                                }
                            }

                            if (confirmTimes > REPLY_BYTE_CONFIRM_TIMES) {
                                mDone = true;
                                break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    receiveSocket.close();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void sendPacketAndSleep(int length) {
        DatagramPacket packet_ap;
        try {
            packet_ap = new DatagramPacket(DUMMY_DATA, length,
                    InetAddress.getByName(GlobalVariable.AIRKISS_ADDRESS), PORT);
            mSocket.send(packet_ap);
            // The 4 ms pause paces the packets; an interrupt from cancel(true) lands here and is
            // caught, so the send loop carries on until its next cancellation check.
            Thread.sleep(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            mSocket = new DatagramSocket();
            mSocket.setBroadcast(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] airkissEncode = mAirKissEncoder.getEncodedData();
        for (int i = 0; i < airkissEncode.length; i++) {
            sendPacketAndSleep(airkissEncode[i]);

            // Cancellation and success are checked only at i = 0, 200, 400 and so on, so up to 200
            // more packets, at least 0.8 s of sleeps, go out after either happens.
            if (i % 200 == 0 && (isCancelled() || mDone)) {
                break;
            }
        }
        if (mSocket != null) {
            mSocket.close();
        }
        return null;
    }

    @Override
    protected void onCancelled(Void result) {

    }


    /**
     * Not called after a cancel, since AsyncTask then calls onCancelled, which is empty, so a
     * cancelled task notifies neither listener.
     */
    @Override
    protected void onPostExecute(Void result) {

        if (mDone) {
            if(success_listener!=null){

                success_listener.AirKissSuccess();

            }
        } else {
            if(fail_listener!=null){

                fail_listener.AirKissFail();

            }
        }

    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDone) {
            return;
        } else {
            cancel(true);
        }
    }

}

/*
 * Scans for BLE door controllers that advertise the door service UUID, lists them, and lets the
 * user either send the stored card number to a controller (tap) or give it a new name (long
 * press). Each operation creates a fresh random code, connects over GATT, discovers the service,
 * subscribes to the notify characteristic and sends the encrypted code. Incoming notifications in
 * mGattCallback drive the rest of the exchange: the device's answer to the code is checked, result
 * three is computed and written, then the name or card frame follows. The device's reply stops an
 * 8-second timeout, shows a toast through mToastHandler and disconnects. The fields booModifyName,
 * RANDOM_CODE_2, deviceName and address carry the current operation from the click listeners into
 * these callbacks.
 */
package com.lansato.bledoor.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansato.bledoor.coder.AESCoder;
import com.lansato.bledoor.coder.StringRandom;
import com.lansato.bledoor.coder.WRTCoder;
import com.lansato.bledoor.data.BleUUID;
import com.lansato.bledoor.data.SampleGattAttributes;
import com.lansato.bledoor.network.CmdID;
import com.lansato.bledoor.network.Protocol;
import com.lansato.bledoor.network.ProtocolAdapter;
import com.lansato.bledoor.services.ScanInfo;
import com.lansato.bledoor.ui.adapter.DoorAdapter;
import com.lansato.bledoor.util.L;
import com.lansato.bledoor.util.NumberByteUtil;
import com.lansato.bledoor.util.ScannerServiceParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import www.wrt.huishare.R;

/**
 * Holds one GATT connection at a time in mBluetoothGatt; all outgoing frames go through writeData,
 * and all replies arrive in mGattCallback.onCharacteristicChanged.
 */
public class GetCardAndModifyName extends BaseActivity {

    private static final String TAG = "GetCardAndModifyName";

    /**
     * Length in milliseconds of each scan before scanTimeout stops it.
     */
    private static final int SCAN_PERIOD = 2000;
    /**
     * What codes for mToastHandler; GATT callbacks send these instead of touching the UI directly.
     */
    private static final int SEND_GET_CARD_SUCCESS = 0;
    private static final int SEND_GET_CARD_FAILED = 1;
    private static final int RE_NAME_SUCCESS = 2;
    private static final int RE_NAME_FAILED = 3;

    /**
     * Cleared before each operation and read by the 8-second timeout handler in dilogTimer, which
     * disconnects and reports failure when it is still false.
     */
    private boolean booConnect;
    /**
     * Chooses the branch after the handshake: true sends the new name, false sends the stored card
     * number.
     */
    private boolean booModifyName;
    /**
     * Address of the device being renamed, used on success to update the matching list entry.
     */
    private String address;
    private String deviceName;
    /**
     * Random string created per operation; it is sent encrypted to the device and also fed to
     * WRTCoder locally to compute the expected result two.
     */
    private String RANDOM_CODE_2;

    private ListView list;
    private DoorAdapter doorAdapter;
    private ProgressDialog refreshProgressDialog;
    private ProgressDialog scanProgressDialog;
    private BluetoothManager mBluetoothManager;
    /**
     * Static, so the list outlives a single activity instance; startScanDevice clears it before
     * every scan.
     */
    private static ArrayList<ScanInfo> mScanResults = new ArrayList<ScanInfo>();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Address of the last connect call; when it matches the next request and mBluetoothGatt
     * exists, connect reuses that GATT object.
     */
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattService mBluetoothGattService;
    /**
     * Created on the main thread in onCreate, so scan timeouts, delayed writes and connectGatt all
     * run on the main looper.
     */
    private Handler mHandler;
    private boolean mScanning;
    private SharedPreferences pref;
    private Handler mToastHandler;
    private Timer timer;
    private TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_card_modify_name);

        // 设置ActionBar返回按钮
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("发卡/销卡"); // 设置显示的文字内容


        list = (ListView) findViewById(R.id.list);
        doorAdapter = new DoorAdapter(this, mScanResults);
        list.setAdapter(doorAdapter);

        // 实例化Handler
        mHandler = new Handler();
        // 初始化提示信息的Handler
        showToast();
        // Must run before startScanDevice, which calls mBluetoothAdapter directly; mHandler and
        // the dialogs above are also needed by the scan.
        initialize(this);

        refreshProgressDialog = new ProgressDialog(this);
        scanProgressDialog = new ProgressDialog(this);
        // 开始扫描设备
        startScanDevice();

        // Tap starts the card operation, long press starts rename; both share the connect and
        // handshake path.
        list.setOnItemClickListener(cardSetOnItemClickListener);
        list.setOnItemLongClickListener(nameSetOnItemLongClickListener);
    }

    /**
     * 点击发卡/销卡
     */
    AdapterView.OnItemClickListener cardSetOnItemClickListener = new AdapterView.OnItemClickListener() {
        // Shows a confirm dialog; only the OK button starts the card operation.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            RelativeLayout dialogexitble = (RelativeLayout) LayoutInflater.from(GetCardAndModifyName.this).inflate(R.layout.dialog_exit_ble, null);
            final TextView message = (TextView) dialogexitble.findViewById(R.id.message);
            TextView cancel = (TextView) dialogexitble.findViewById(R.id.cancel);
            TextView ok = (TextView) dialogexitble.findViewById(R.id.ok);

            AlertDialog.Builder builder = new AlertDialog.Builder(GetCardAndModifyName.this);
            builder.setView(dialogexitble);
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            message.setText("确认执行发卡/销卡操作？");

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    refreshProgressDialog.setMessage("发卡/销卡正在进行...");
                    refreshProgressDialog.setCanceledOnTouchOutside(false);
                    refreshProgressDialog.show();

                    // Reset before the timeout starts so a failed connect is reported when the 8
                    // seconds run out.
                    booConnect = false;
                    dilogTimer();

                    booModifyName = false;
                    // The code is generated before connect because setCharacteristicNotification
                    // sends it as soon as the subscription is written.
                    RANDOM_CODE_2 = StringRandom.getStringRandom();
                    // The address is read from the list when OK is pressed, using the position
                    // captured at tap time.
                    connect(mScanResults.get(position).getAddress());
                }
            });
        }
    };


    /**
     * 初始化BLE的方法
     */
    public boolean initialize(Context context) {
        // Loads the preferences that hold the card number read later during the card operation.
        pref = getSharedPreferences("door_ble", MODE_PRIVATE);
        // 获取BluetoothManager对象
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                L.w(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        // Returns false when either the manager or its adapter is unavailable; true means
        // mBluetoothAdapter is ready for scanning and connecting.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            L.w(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * 长按list的item进行重命名
     */
    AdapterView.OnItemLongClickListener nameSetOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        // Returning true consumes the long press so the tap listener does not also fire.
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final ScanInfo scanInfo = mScanResults.get(position);
            View editview = LayoutInflater.from(GetCardAndModifyName.this).inflate(R.layout.editview_only_one, null);
            final EditText editText = (EditText) editview.findViewById(R.id.editText1);
            // 弹窗对话框
            new AlertDialog.Builder(GetCardAndModifyName.this)
                    .setTitle("重命名")
                    .setMessage("自定义门禁名称:")
                    .setView(editview)
                    .setIcon(R.mipmap.rename)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {// 设置“确定”按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The name is trimmed; an empty result only shows a toast and starts
                            // no connection, and the dialog still closes.
                            deviceName = editText.getText().toString().trim();
                            if (TextUtils.isEmpty(deviceName)) {
                                Toast.makeText(GetCardAndModifyName.this, "名字不能为空", Toast.LENGTH_SHORT).show();
                            } else {
                                address = scanInfo.getAddress();

                                refreshProgressDialog.setMessage("重命名正在进行...");
                                refreshProgressDialog.setCanceledOnTouchOutside(false);
                                refreshProgressDialog.show();

                                booConnect = false;
                                dilogTimer();

                                // Rename sets booModifyName so the post-handshake branch sends the
                                // encoded name instead of the card number.
                                booModifyName = true;
                                RANDOM_CODE_2 = StringRandom.getStringRandom();
                                connect(scanInfo.getAddress());
                            }
                        }
                    })
                    .setNegativeButton(R.string.Cancle, null)// 设置“取消”按钮
                    .create()// 创建
                    .show();// 显示
            return true;
        }
    };

    /**
     * 将名字编码成16字节数组，前面的为名字内容，后面补0
     *
     * @param name
     * @param charsetName 字符编码，如"US-ASCII","GBK","UTF-8","GB2312","gb2312"
     * @return
     */
    private byte[] encode(String name, String charsetName) {
        // Always returns exactly 16 bytes: shorter encodings are zero-padded, longer ones are cut
        // to the first 16 bytes (which can split a multi-byte character), and an unsupported
        // charset leaves all 16 bytes zero. Example: a 6-byte UTF-8 name fills bytes 0–5 and bytes
        // 6–15 stay 0.
        byte[] datas = new byte[16];
        try {
            byte[] bytes = name.getBytes(charsetName);
            // An encoding of exactly 16 bytes is used as is instead of being copied.
            if (bytes.length != 16)
                System.arraycopy(bytes, 0, datas, 0, Math.min(bytes.length, 16));
            else
                datas = bytes;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * GATT连接及数据回调
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // 当连接状态发生改变的时候
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {//相当于一个回调函数
            // Connected leads to service discovery; any other state, including a failed connect,
            // closes the GATT and clears mBluetoothDeviceAddress so the next connect builds a new
            // connection.
            super.onConnectionStateChange(gatt, status, newState);
            L.e(TAG, "status " + status + ", newState " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {//表明已连接中,改变状态 连接上了会调用的方法
                L.e(TAG, "STATE_CONNECTED");
                // Discovery result arrives in onServicesDiscovered, which continues the handshake.
                mBluetoothGatt.discoverServices();//得到服务
            } else {
                L.e(TAG, "STATE_DISCONNECTED");
                Log.i(TAG, "Disconnected from GATT server.");
                // Without this, connect would try to reuse the closed GATT object for the same
                // address.
                mBluetoothDeviceAddress = null;
                mBluetoothGatt.close();
                mBluetoothGatt.disconnect();
            }
        }

        // After discovery the door service is looked up and notifyBle subscribes, which also sends
        // the random code and starts the exchange.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                L.e(TAG, "发现服务");
                mBluetoothGattService = getCustomGattService(BleUUID.WRT_SERVICE_UUID);
                notifyBle();
            } else {
                L.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        // 检测数据是否发送成功的回调
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Write completion is not checked; ordering of writes relies on the fixed delays in
            // writeData and the timers below.
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        // 接收数据更新的回调
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Every notification is one frame: byte 1 holds the total frame length, byte 2 the
            // command id, and bytes 3 up to that length are the payload. Frames shorter than 3
            // bytes are ignored.
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] datas = characteristic.getValue();
            if (datas == null || datas.length < 3) {
                return;
            }
            L.e(TAG, "收到数据 " + NumberByteUtil.bytesPrintString(datas));

            // The length byte is signed, so values of 128 or more read as negative and the frame
            // is dropped. Example: a 20-byte frame with datas[1] = 19 gives a 16-byte payload at
            // indices 3–18, and byte 19 is left out.
            int dataLength = datas[1];///获取到包的长度length
            if (dataLength >= 3 && dataLength <= datas.length) {
                // Result two reply: the decrypted payload must equal the hex-decoded Math2 of the
                // random code sent earlier.
                if (datas[2] == CmdID.SEND_GET_KEY_2[0]) {//得到结果二
                    byte[] params = new byte[dataLength - 3];
                    System.arraycopy(datas, 3, params, 0, dataLength - 3);
                    byte[] result2 = AESCoder.desEncrypt(params);

                    String resultTwoLocal = WRTCoder.Math2(RANDOM_CODE_2, "<MATH2_KEY_PLACEHOLDER>");
                    byte[] compareBytes = NumberByteUtil.str2hexbyte(resultTwoLocal);

                    // On a match nothing is sent here; the exchange continues when the device
                    // sends a SEND_GET_KEY_3 frame. A mismatch disconnects at once.
                    if (NumberByteUtil.compare(compareBytes, result2)) {
                        Log.e("", "收到结果二正确");
                    } else {
                        Log.e("", "收到结果二错误");
                        disconnect();
                    }
                } else if (datas[2] == CmdID.SEND_GET_KEY_3[0]) {
                    // Result three: the decrypted payload, read as a string, goes through Math3,
                    // and the hex-decoded result is encrypted and written back with the same
                    // command.
                    byte[] params = new byte[dataLength - 3];
                    System.arraycopy(datas, 3, params, 0, dataLength - 3);
                    byte[] result3 = AESCoder.desEncrypt(params);
                    String resultThird = WRTCoder.Math3(new String(result3), "<MATH3_KEY_PLACEHOLDER>");

                    Protocol protocol3 = new Protocol();
                    protocol3.setCommand(CmdID.SEND_GET_KEY_3);
                    byte[] encodeData = AESCoder.encrypt(NumberByteUtil.str2hexbyte(resultThird));
                    protocol3.setDatas(encodeData);

                    byte[] result = ProtocolAdapter.buildDatas(protocol3);
                    writeData(result);//写入结果三

                    // The follow-up frame is queued 250 ms later, and writeData adds its own 250
                    // ms, so it is written about 250 ms after result three.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (booModifyName) {
                                Protocol protocol = new Protocol();
                                protocol.setCommand(CmdID.SEND_GET_NAME);
                                byte[] encodeData = AESCoder.encrypt(encode(deviceName, "UTF-8"));
                                protocol.setDatas(encodeData);

                                byte[] result = ProtocolAdapter.buildDatas(protocol);
                                writeData(result);
                            } else {
                                // The card number is stored as a decimal string and parsed with
                                // Long.valueOf, so a non-numeric value throws here on the timer
                                // thread.
                                String mCardPrefr = pref.getString("card", "00000000");
                                Long mDoorCard = Long.valueOf(mCardPrefr);
                                Log.e("卡号", mCardPrefr);
                                byte[] numBytes = NumberByteUtil.longToBytes(mDoorCard);

                                // The bytes from longToBytes are placed at the start of a 16-byte
                                // block; the rest stay zero before encryption.
                                byte[] data = new byte[16];
                                System.arraycopy(numBytes, 0, data, 0, numBytes.length);

                                Protocol protocol = new Protocol();
                                protocol.setCommand(CmdID.SEND_GET_CARD_NUM);
                                byte[] encodeData = AESCoder.encrypt(data);
                                protocol.setDatas(encodeData);
                                byte[] result = ProtocolAdapter.buildDatas(protocol);

                                writeData(result);
                            }
                        }
                    }, 250);
                } else if (datas[2] == CmdID.SEND_GET_CARD_NUM[0]) {
                    // Card reply: payload byte 0 equal to 0 means success and 1 means failure; an
                    // empty payload or any other value shows no toast, but the timeout is still
                    // stopped and the link still dropped.
                    byte[] params = new byte[dataLength - 3];
                    System.arraycopy(datas, 3, params, 0, dataLength - 3);
                    L.e("发卡/销卡应答", NumberByteUtil.bytes2string(params));
                    // Stopping the timer here keeps the 8-second handler from reporting a
                    // connection failure after the reply.
                    stopTimer();
                    refreshProgressDialog.cancel();
                    // Toasts go through mToastHandler because this callback does not run on the
                    // main thread.
                    if (params.length > 0 && params[0] == (byte) 0) {
                        Message msg = new Message();
                        msg.what = SEND_GET_CARD_SUCCESS;
                        mToastHandler.sendMessage(msg);
                    } else if (params.length > 0 && params[0] == (byte) 1) {
                        Message msg = new Message();
                        msg.what = SEND_GET_CARD_FAILED;
                        mToastHandler.sendMessage(msg);
                    }
                    disconnect();
                } else if (datas[2] == CmdID.SEND_GET_NAME[0]) {
                    // Rename reply, using the same 0/1 status convention as the card reply.
                    byte[] params = new byte[dataLength - 3];
                    System.arraycopy(datas, 3, params, 0, dataLength - 3);
                    L.e("重命名应答", NumberByteUtil.bytes2string(params));

                    stopTimer();
                    refreshProgressDialog.cancel();
                    if (params.length > 0 && params[0] == (byte) 0) {
                        Message msg = new Message();
                        msg.what = RE_NAME_SUCCESS;
                        mToastHandler.sendMessage(msg);
                        // Every list entry with the same address, compared case-insensitively,
                        // takes the new name; the RE_NAME_SUCCESS handler refreshes the list
                        // afterwards.
                        for (ScanInfo info : mScanResults) {
                            L.e("-->", info.getAddress() + " " + address);
                            if (info.getAddress().equalsIgnoreCase(address)) {
                                info.setName(deviceName);
                            }
                        }
                    } else if (params.length > 0 && params[0] == (byte) 1) {
                        Message msg = new Message();
                        msg.what = RE_NAME_FAILED;
                        mToastHandler.sendMessage(msg);
                    }
                    disconnect();
                } else if (datas[2] == CmdID.SEND_GET_DATA[0]) {//得到结果二
                    byte[] params = new byte[dataLength - 3];
                    System.arraycopy(datas, 3, params, 0, dataLength - 3);
                    byte[] result2 = AESCoder.desEncrypt(params);
                    if (result2 == null || result2.length < 8) {
                        return;
                    }
                    // Example: a decrypted payload a b c d e f g h gives a b c d to compare and e
                    // f g h as the Math3B input.
                    byte[] math2 = new byte[4];
                    System.arraycopy(result2, 0, math2, 0, 4);
                    L.e(TAG, "收到结果二" + NumberByteUtil.bytesPrintString(math2));

                    // The expected value is the last four bytes of the byte form of Math2B over
                    // the random code.
                    long resultTwoLocal = WRTCoder.Math2B(RANDOM_CODE_2, "<MATH2_KEY_PLACEHOLDER>");
                    byte[] compareBytesTotal = NumberByteUtil.longToBytes(resultTwoLocal);
                    //截取后4个字节
                    byte[] compareBytes = Arrays.copyOfRange(compareBytesTotal, 4, compareBytesTotal.length);

                    // On a mismatch nothing is sent and no disconnect happens here; the 8-second
                    // timeout ends the operation.
                    if (NumberByteUtil.compare(compareBytes, math2)) {
                        L.e(TAG, "收到结果二正确");
                        // Result three is likewise the last four bytes of Math3B over payload
                        // bytes 4–7.
                        byte[] math3Bytes = new byte[4];
                        System.arraycopy(result2, 4, math3Bytes, 0, 4);
                        long resultThird = WRTCoder.Math3B(new String(math3Bytes), "<MATH3_KEY_PLACEHOLDER>");//生成结果三
                        byte[] resultThirdBytesTotal = NumberByteUtil.longToBytes(resultThird);
                        byte[] math3 = Arrays.copyOfRange(resultThirdBytesTotal, 4, resultThirdBytesTotal.length);

                        // Rename still needs two writes, result three then the name; the card path
                        // below sends both values in one frame.
                        if (booModifyName) {
                            //发送结果三
                            Protocol protocol3 = new Protocol();
                            protocol3.setCommand(CmdID.SEND_GET_KEY_3);
                            byte[] encodeData = AESCoder.encrypt(math3);
                            protocol3.setDatas(encodeData);
                            byte[] result = ProtocolAdapter.buildDatas(protocol3);
                            writeData(result);//写入结果三

                            // The name frame is queued 250 ms after result three, the same spacing
                            // as the older path above.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {

                                    Protocol protocol = new Protocol();
                                    protocol.setCommand(CmdID.SEND_GET_NAME);
                                    byte[] encodeData = AESCoder.encrypt(encode(deviceName, "UTF-8"));
                                    protocol.setDatas(encodeData);

                                    byte[] result = ProtocolAdapter.buildDatas(protocol);
                                    writeData(result);
                                }
                            }, 250);
                        } else {
                            // 16-byte block: bytes 0–3 are result three, bytes 4–7 are the last
                            // four bytes of the card number's byte form, and bytes 8–15 stay zero.
                            byte[] sendBytes = new byte[16];
                            System.arraycopy(math3, 0, sendBytes, 0, 4);
                            String mCardPrefr = pref.getString("card", "00000000");
                            Long mDoorCard = Long.valueOf(mCardPrefr);
                            byte[] numBytes = NumberByteUtil.longToBytes(mDoorCard);
                            // Only four bytes of the card number are sent, so the number must fit
                            // the low part of the long for the device to get it whole.
                            System.arraycopy(numBytes, 4, sendBytes, 4, 4);

                            Protocol protocol = new Protocol();
                            protocol.setCommand(CmdID.SEND_GET_CARD_NUM_NEW);
                            byte[] encodeData = AESCoder.encrypt(sendBytes);
                            protocol.setDatas(encodeData);
                            byte[] result = ProtocolAdapter.buildDatas(protocol);

                            writeData(result);
                        }
                    }
                }
            }
        }
    };

    /**
     * 匹配服务 后的标识
     */
    private void notifyBle() {
        // Does nothing when discovery did not find the door service; then no code is sent and the
        // timeout ends the operation.
        if (mBluetoothGattService != null) {
            BluetoothGattCharacteristic characteristic = mBluetoothGattService.getCharacteristic(BleUUID.CHAR_NOTIFY_UUID);
            int charaProp = characteristic.getProperties();//得到特征值的属性
            // The subscription, and with it the first handshake frame, only happens when the
            // characteristic supports notify.
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {//监听结果二或者结果四
                setCharacteristicNotification(characteristic, true);//订阅数据
            }
        }
    }

    /**
     * 订阅数据
     *
     * @param characteristic
     * @param enabled
     */
    private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {

        // Both checks guard against calls after close, which nulls mBluetoothGatt.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            L.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // Enabling only locally is not enough; the CCC descriptor write below is what tells the
        // device to send notifications.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        if (BleUUID.CHAR_NOTIFY_UUID.equals(characteristic.getUuid())) {

            // The random code is sent only for the door notify characteristic, so this method also
            // starts the handshake.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

            mBluetoothGatt.writeDescriptor(descriptor);
            L.e("", "订阅成功");

            //发送随机码
            Protocol protocol = new Protocol();
            // Android's BluetoothGatt runs one operation at a time; the 250 ms delay in writeData
            // separates this frame from the descriptor write above.
            protocol.setCommand(CmdID.SEND_GET_KEY_2);
            byte[] encodeData = AESCoder.encrypt(RANDOM_CODE_2.getBytes());
            protocol.setDatas(encodeData);
            byte[] result = ProtocolAdapter.buildDatas(protocol);
            writeData(result);
        }
    }

    /**
     * 用于向BLE发送数据
     *
     * @param datas
     */
    private void writeData(final byte[] datas) {
        // Frames are dropped without notice when no service was found.
        if (mBluetoothGattService == null)
            return;
        //查找发送的特征值
        final BluetoothGattCharacteristic characteristic = mBluetoothGattService.getCharacteristic(BleUUID.CHAR_WRITE_UUID);
        // Writes go out only when the characteristic allows write with or without response;
        // otherwise the frame is dropped.
        int charaProp = characteristic.getProperties();//得到特征值的属性
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 ||
                (charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
            // Each frame is delayed 250 ms on the main looper, so frames queued in quick
            // succession keep that spacing in call order.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeCharacteristic(characteristic, datas);//最终发到蓝牙设备收到数据的方法
                    Log.e(TAG, "发送数据 " + NumberByteUtil.bytesPrintString(datas));
                }
            }, 250);
        }
    }

    /**
     * 写入数据的时候调用的方法,这里已经把发送的内容发到硬件设备了
     *
     * @param characteristic
     */
    private void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] ios) {
        // The frame is written in one call, using whatever write type the characteristic already
        // has.
        characteristic.setValue(ios);//数据
        mBluetoothGatt.writeCharacteristic(characteristic);//给connect设备写入内容

    }

    /**
     * This method provides a way to search and get a service' characteristics.
     */
    private BluetoothGattService getCustomGattService(UUID uuid) {

        // Returns null before a GATT connection exists or when the device lacks the service.
        if (mBluetoothGatt == null)
            return null;

        return mBluetoothGatt.getService(uuid);//获取指定uuid的服务
    }


    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     */
    public boolean connect(final String address) {
        // Returns true once a connection attempt has started, not once connected; the outcome
        // arrives in mGattCallback.
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            // Same address with a live GATT object: reconnect with it instead of creating a new
            // one; onConnectionStateChange clears the saved address after a disconnect, so this
            // path is only taken while that has not happened.
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }

        // getRemoteDevice builds a device object from the address without scanning.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);//连接设备
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.

        mHandler.post(new Runnable() {
            // connectGatt runs later on the main looper, so mBluetoothGatt is assigned after this
            // method returns; autoConnect false makes it a direct connection attempt.
            @Override
            public void run() {
                mBluetoothGatt = device.connectGatt(GetCardAndModifyName.this, false, mGattCallback);
            }
        });
        Log.d(TAG, "Trying to create a new connection.");
        // Saved at once so a second call for the same address can take the reuse path.
        mBluetoothDeviceAddress = address;
        return true;
    }

    /**
     * 开始搜索到设备
     */
    private void startScanDevice() {
        // Each scan clears the list, shows a blocking dialog and stops itself after SCAN_PERIOD
        // through scanTimeout.
        L.e(TAG, "开始搜索");
        scanProgressDialog.setMessage("门禁设备搜索中...");
        scanProgressDialog.setCanceledOnTouchOutside(false);
        scanProgressDialog.show();
        clearScanResults(); // 清除搜索结果
        doorAdapter.notifyDataSetChanged();
        mScanning = true;
        // The timeout is posted before scanning starts; stopScanDevice removes it.
        mHandler.postDelayed(scanTimeout, SCAN_PERIOD);
        // Legacy LE scan; results arrive in mLeScanCallback until stopLeScan.
        mBluetoothAdapter.startLeScan(mLeScanCallback); // 开始扫描
    }

    /**
     * 用于清除搜索到的设备结果
     */
    private void clearScanResults() {
        // Clears the shared static list, so the adapter must be notified afterwards, as
        // startScanDevice does.
        mScanResults.clear();
    }

    /**
     * 扫描超时后停止搜索
     */
    private Runnable scanTimeout = new Runnable() {
        // Runs on the main looper after SCAN_PERIOD; an empty list after the scan gets a toast.
        @Override
        public void run() {
            // 停止搜索设备
            stopScanDevice();
            scanProgressDialog.cancel();
            if (mScanResults.size() == 0) {
                Toast.makeText(GetCardAndModifyName.this, "未搜索到门禁，请重新搜索.", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * 扫描结果回调
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Filters scan results before they reach the list: no device name, or no door service UUID
        // in the advertisement, means the result is skipped.
        @Override
        public void onLeScan(BluetoothDevice device, final int rssi,
                             final byte[] scanRecord) {
            String device_name = device.getName();
            if (device_name == null) {
                return;
            }
            // The service UUID is read from the raw advertisement, so only advertising door
            // controllers pass.
            boolean haveUUID = haveServiceUUID(scanRecord);
            if (!haveUUID) {
                return;
            }
            Log.e(TAG, "回调 address " + device.getAddress() + ",rssi " + rssi);
            // 判断集合中没有就添加
            if (mScanning) {
                // The list is changed on the UI thread because the adapter reads it there.
                final BluetoothDevice bd = device;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String address = bd.getAddress();
                        // Repeat advertisements from a listed device are ignored, and only LE-type
                        // devices are added.
                        if (!containsMac(mScanResults, address)
                                && bd.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                            // The shown name comes from the advertisement data, not from
                            // device.getName(); an empty decoded name skips the device.
                            String name = ScannerServiceParser.decodeDeviceName(scanRecord, "UTF-8");
                            if (!"".equals(name)) {
                                ScanInfo scanResult = new ScanInfo(name, address, rssi);
                                mScanResults.add(scanResult);
                                doorAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * 用于检测扫描到的广播包对否包含服务UUID
     */
    private boolean haveServiceUUID(byte[] scanRecord) {
        // True when the advertisement carries the door service UUID.
        return ScannerServiceParser.decodeDeviceAdvData(scanRecord, BleUUID.WRT_SERVICE_UUID);
    }

    /**
     * 判断设备的mac是否包含在已扫描的集合中的方法
     */
    private boolean containsMac(ArrayList<ScanInfo> mScanResults, String address) {
        // Linear search with case-insensitive address comparison, so the same address in different
        // letter case counts as present.
        boolean haveDevice = false;
        for (ScanInfo scanInfo : mScanResults) {
            if (scanInfo.getAddress().equalsIgnoreCase(address)) {
                haveDevice = true;
                break;
            }
        }
        return haveDevice;
    }

    /**
     * 断开并释放蓝牙连接
     */
    public void close() {
        // Stops the operation timeout and requests a disconnect before closing the GATT object.
        stopTimer();
        clearConnect();
        if (mBluetoothGatt == null) {
            return;
        }
        // Nulling mBluetoothGatt makes later disconnect and subscription calls return at their
        // null checks.
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }


    /**
     * 初始化显示操作结果提示的Handler
     */
    private void showToast() {
        // Created on the main thread from onCreate, so the messages from GATT callbacks are
        // handled on the UI thread.
        mToastHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the four codes above produce a toast; other values are ignored.
                if (msg.what == SEND_GET_CARD_SUCCESS) {
                    Toast.makeText(GetCardAndModifyName.this, "发卡/销卡成功", Toast.LENGTH_SHORT).show();
                } else if (msg.what == SEND_GET_CARD_FAILED) {
                    Toast.makeText(GetCardAndModifyName.this, "发卡/销卡失败", Toast.LENGTH_SHORT).show();
                } else if (msg.what == RE_NAME_SUCCESS) {
                    Toast.makeText(GetCardAndModifyName.this, "重命名成功", Toast.LENGTH_SHORT).show();
                    // The rename callback already changed the ScanInfo names, so only a refresh is
                    // needed here.
                    doorAdapter.notifyDataSetChanged();
                } else if (msg.what == RE_NAME_FAILED) {
                    Toast.makeText(GetCardAndModifyName.this, "重命名失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * dilog计时实现
     */
    private void dilogTimer() {
        // Cancels any earlier timeout so only one is pending per operation.
        stopTimer();
        // Called from the click listeners on the main thread, so this handler runs there and can
        // update the dialog and show toasts.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (refreshProgressDialog != null) {
                            refreshProgressDialog.dismiss();
                        }
                        // If booConnect is still false after 8 seconds the link is dropped and a
                        // failure toast is shown; the dialog is dismissed in every case.
                        if (!booConnect) {/////false ,没有连接上
                            clearConnect();
                            Toast.makeText(GetCardAndModifyName.this, "连接失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // The Timer thread only posts message 1; all UI work stays in the handler above.
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

            }
        };
        timer = new Timer();
        // 8000 ms from the start of the operation, covering connect, discovery and the whole
        // exchange.
        timer.schedule(task, 8000L);
    }

    private void stopTimer() {
        // Timer.cancel discards the pending task; nulling both fields lets the next dilogTimer
        // start clean.
        if (timer != null) {
            timer.cancel();
            task = null;
            timer = null;
        }
    }

    public void clearConnect() {
        // Same as disconnect; the timeout handler calls it when a connect fails.
        disconnect();
    }

    /**
     * 用于断开连接
     */
    public void disconnect() {
        // Returns without action before initialize succeeds or after close.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {//蓝牙适配器没有初始化
            L.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // The GATT object itself is closed in onConnectionStateChange when the disconnected state
        // arrives.
        mBluetoothGatt.disconnect();//触发onConnectionStateChange
    }


    /**
     * 停止扫描设备
     */
    private void stopScanDevice() {
        L.e("", "停止搜索");
        // Clearing mScanning makes mLeScanCallback ignore results that arrive after the stop.
        mScanning = false;
        // Removing the pending timeout keeps it from firing again after a manual stop.
        mHandler.removeCallbacks(scanTimeout);
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // close returns early once mBluetoothGatt is null, so the repeat call from onDestroy only
        // stops the timer and attempts a disconnect.
        close();
    }

    @Override
    protected void onDestroy() {
        // Releases the GATT connection and timer before the activity goes away.
        close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        int groupId = 0;
        int itemId = 1;
        int orderId = 0;
        // Item id 1 matches case 1 in onOptionsItemSelected, which starts a new scan.
        MenuItem item = menu.add(groupId, itemId, orderId, R.string.scan);
        item.setIcon(R.mipmap.ic_ble_search);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Rescanning clears the list and restarts the 2-second scan.
            case 1:
                L.e(TAG, "刷新");
                // 开始扫描设备
                startScanDevice();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

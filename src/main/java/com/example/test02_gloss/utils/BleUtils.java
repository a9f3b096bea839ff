package com.example.test02_gloss.utils;

import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.BleLog;
import com.clj.fastble.utils.HexUtil;
import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.SecondActivity;
import com.example.test02_gloss.models.Config;
import com.example.test02_gloss.models.ConfigTolerance;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Commands to the meter and the state of the current exchange. A command is one frame written to
 * the write characteristic: 0x5A, frame length - 2, command byte, payload (little-endian floats).
 * The command byte is the opcode of the reply the meter answers with, and byte 3 a sub-byte it
 * echoes in reply byte 1. A reply's byte 2 is the meter's status, 0 for success.
 */
public class BleUtils {

    public enum CmdType {
        CMD_MEASURE, CMD_REQUEST_PARAMS, CMD_TRANSFER_PARAMS, CMD_CALIBRATE_WHITE, CMD_CALIBRATE_BLACK,
        CMD_READ_CALIBRATEVALUE, CMD_CHANGE_CALIBRATEVALUE, CMD_RESTORE_PRODUCT
    }

    public enum E_PROTOCOL_STATE {STATE_NORMAL, STATE_ERROR, STATE_FAILED}

    /** Outcome of the current exchange; each send starts it at STATE_NORMAL, the handlers downgrade it. */
    public static E_PROTOCOL_STATE protocol_state = E_PROTOCOL_STATE.STATE_NORMAL;

    /** The reply's status byte [2] is 0. The handlers call this only on replies of 6 bytes or more. */
    public static boolean responseSuccess(ArrayList<Byte> data) {
        return data.get(2) == 0;
    }

    /** Sends the command; bSilent = true sends it without the progress HUD. */
    public static void BLE_Send(CmdType cmd, boolean bSilent) {
        if (MainActivity.g_bleDevice == null) {
            Toast.makeText(MainActivity.g_mainActivity, MainActivity.g_mainActivity.getString(R.string.connect_ble), Toast.LENGTH_LONG).show();
            return;
        }
        byte[] data = frame(cmd);
        BleLog.i(cmd + " " + HexUtil.formatHexString(data, true));
        protocol_state = E_PROTOCOL_STATE.STATE_NORMAL;
        if (!bSilent) MainActivity.progressDialog.show();
        BleManager.getInstance().write(MainActivity.g_bleDevice, SecondActivity.g_serviceId, SecondActivity.g_writecharacteristicId, data,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        BleLog.i(cmd + " failed: " + exception);
                        MainActivity.progressDialog.dismiss();
                        Toast.makeText(MainActivity.g_mainActivity, R.string.ble_send_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private static byte[] frame(CmdType cmd) {
        int size = cmd == CmdType.CMD_TRANSFER_PARAMS ? 52 : cmd == CmdType.CMD_CHANGE_CALIBRATEVALUE ? 18 : 14;
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 0x5a).put((byte) (size - 2));
        Config c = MainActivity.g_Configurations;
        switch (cmd) {
            case CMD_MEASURE: // the role the caller set: Standard 1, Sample 2, Value 4
                b.put((byte) 0xc4).put((byte) MainActivity.g_meterType);
                break;
            case CMD_REQUEST_PARAMS:
                b.put((byte) 0xc0).put((byte) 1);
                break;
            case CMD_TRANSFER_PARAMS: { // configuration, weights (1 byte each), the nine tolerances
                ConfigTolerance t = ConfigTolerance.getInstance();
                b.put((byte) 0xc0).put((byte) 0).put((byte) c._colorSpace.getValue())
                        .put((byte) (c._lightSource.getValue() << 3 | c._lightAngle.getValue()))
                        .put((byte) (c._lightSource_2.getValue() << 3 | c._lightAngle_2.getValue()))
                        .put((byte) c._distanceMethod.getValue())
                        .put((byte) c._cmcL).put((byte) c._cmcC)
                        .put((byte) c._cie94Kl).put((byte) c._cie94Kc).put((byte) c._cie94Kh)
                        .put((byte) c._cie00Kl).put((byte) c._cie00Kc).put((byte) c._cie00Kh);
                for (float f : new float[]{t._labL_01, t._laba_01, t._labb_01, t._labC_01, t._labH_01,
                        t._labab_01, t._labcmc_01, t._lab00_01, t._lab94_01}) {
                    b.putFloat(f);
                }
                break;
            }
            case CMD_CALIBRATE_WHITE:
                b.put((byte) 0xca).put((byte) 0);
                break;
            case CMD_CALIBRATE_BLACK:
                b.put((byte) 0xca).put((byte) 1);
                break;
            case CMD_READ_CALIBRATEVALUE:
                b.put((byte) 0xc1).put((byte) 0);
                break;
            case CMD_CHANGE_CALIBRATEVALUE: // the three values at 6, 10 and 14, as the read reply has them
                b.put((byte) 0xc1).put((byte) 1);
                b.putFloat(6, c._calibratevalue_X).putFloat(10, c._calibratevalue_Y).putFloat(14, c._calibratevalue_Z);
                break;
            case CMD_RESTORE_PRODUCT:
                b.put((byte) 0xc2);
                break;
        }
        return b.array();
    }
}

package com.belbedor.device;

import com.belbedor.utils.Crc16Utils;
import com.belbedor.utils.FormatUtils;

public final class BelbedorO2Device extends BelbedorDevice {

  public static int TYPE_SYNC = 0x01;
  public static int TYPE_READ = 0x02;
  public static int TYPE_WRITE = 0x03;
  public static int TYPE_REPLY = 0x04;

  public static int MODE_SINGLE = 0x01;
  public static int MODE_MULTI = 0x02;

  /**
   * Command keys of the band's replies as DeviceDataManager reads them: in frame type 3 the
   * login reply (3) and the bind reply (1), in frame type 1 the battery level.
   */
  public static int USER_PROFILE_KEY = 0x03;
  public static int WATCH_TIME_KEY = 0x01;
  public static int SLEEP_REMIND_KEY = 0x01;

  /**
   * Builds a frame: an 8-byte header (0xAB, 0, body length, checksum, sequence index)
   * followed by the frame type and the command body. Returns null above 512 bytes.
   */
  public static byte[] buildPacket(final int frameType, final int command, final int seqIndex,
                                   final byte[] data) {
    byte[] bodyPart = null;
    // A null body still writes the command byte and a zero length.
    if(null == data){
      bodyPart = new byte[3];
      bodyPart[0] = (byte) command;
      final byte[] lenBt = ByteUtils.intToBytes(0, 2);
      bodyPart[1] = lenBt[0];
      bodyPart[2] = lenBt[1];
    }else{
      bodyPart = new byte[3 + data.length];
      bodyPart[0] = (byte) command;
      final byte[] lenBt = ByteUtils.intToBytes(data.length, 2);
      bodyPart[1] = lenBt[0];
      bodyPart[2] = lenBt[1];

      System.arraycopy(data, 0, bodyPart, 3, data.length);
    }
    final byte[] typBt = new byte[]{(byte) frameType, 0};

    final byte[] postBt = new byte[typBt.length + bodyPart.length];
    System.arraycopy(typBt, 0, postBt, 0, typBt.length);
    System.arraycopy(bodyPart, 0, postBt, typBt.length, bodyPart.length);

    final byte[] headBt = new byte[8];
    headBt[0] = (byte) 0xAB;
    headBt[1] = 0;
    // Bytes 2 to 3 hold the length of type plus body, not the whole frame. For example, 4 data
    // bytes give 9 here and a 17-byte frame.
    final byte[] crcBt = ByteUtils.intToBytes(postBt.length, 2);
    headBt[2] = crcBt[0];
    headBt[3] = crcBt[1];

    // The checksum covers only the type bytes and the body, not the header.
    final byte[] crcValue = FormatUtils.hexToBytes(Crc16Utils.computeChecksum(postBt));
    headBt[4] = crcValue[0];
    headBt[5] = crcValue[1];
    final byte[] index = ByteUtils.intToBytes(seqIndex, 2);
    headBt[6] = index[0];
    headBt[7] = index[1];

    byte[] bt = new byte[headBt.length + postBt.length];
    // A frame over 512 bytes returns null. With 13 bytes of overhead, data can be at most 499
    // bytes.
    if(bt.length > 512){
      bt = null;
    }else {
      System.arraycopy(headBt, 0, bt, 0, headBt.length);
      System.arraycopy(postBt, 0, bt, headBt.length, postBt.length);
    }
    return bt;
  }

  public enum Response {

    SUCCESS(0),
    FAIL(1);

    private int code = 0;


    private Response(int code) {
      this.code = code;
    }

    public final int getCode() {
      return code;
    }

  }
}

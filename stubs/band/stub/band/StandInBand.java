package stub.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the fitness band (tests only): a plain BLE device on Robolectric's Bluetooth shadows
 * that answers what the app's own device code writes. It advertises to the app's LE scan and serves
 * the services the code looks up: Aurora O2 frames on 6e400001 (ack, login/bind status, day total,
 * then step and sleep records built from what it is given), the Belbedor band's fff0 (clock, step
 * record, find-phone notification), device information 180a/2a26 (firmware version) and the upgrade
 * service ffc0 (takes the image, then restarts with the new version). Every write is logged in
 * received, and every step record read as "fff2 read". Callbacks reach the app on the main looper,
 * as they would from the radio.
 */
public class StandInBand extends BluetoothGattCallback {
    static final UUID CONFIG = uuid("2902");

    public final BluetoothDevice device;
    /** "o2 type/command" for each O2 frame, "xxxx:hex" for other writes (xxxx from the UUID), "fff2 read" for step reads. */
    public final List<String> received = new ArrayList<>();
    public String version;
    /** The last image the band accepted. */
    public byte[] image;
    final String newVersion;
    final TreeMap<Integer, Integer> steps = new TreeMap<>();
    /** What the next Belbedor step read gets: the record, then the end marker. */
    byte[] stepPacket;
    final List<int[]> sleep = new ArrayList<>();
    final List<BluetoothGattService> services = new ArrayList<>();
    final Handler main = new Handler(Looper.getMainLooper());
    final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    final ByteArrayOutputStream upload = new ByteArrayOutputStream();
    final BluetoothGattCharacteristic o2Notify, versionChar, clock, stepRecord, findPhone, otaControl;
    BluetoothGattCallback app;
    BluetoothGatt gatt;
    boolean on = true;
    String boundUser;
    int seq, imageSize;

    public StandInBand(String name, String address, String version, String newVersion) {
        this.version = version;
        this.newVersion = newVersion;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        BluetoothGattService o2 = service("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
        add(o2, "6e400002-b5a3-f393-e0a9-e50e24dcca9e", true);
        o2Notify = add(o2, "6e400003-b5a3-f393-e0a9-e50e24dcca9e", true);
        versionChar = add(service("180a"), "2a26", false);
        BluetoothGattService band = service("fff0");
        clock = add(band, "fff1", true);
        stepRecord = add(band, "fff2", true);
        for (String c : new String[]{"fff3", "fff5", "fff6", "fffa"}) {
            add(band, c, true);
        }
        findPhone = add(band, "fffd", true);
        BluetoothGattService ota = service("ffc0");
        otaControl = add(ota, "ffc1", true);
        add(ota, "ffc2", true);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    public void addSteps(int hour, int count) {
        steps.merge(hour, count, Integer::sum);
    }

    /** Minutes of today; deep or light sleep. */
    public void addSleep(int startMinute, int endMinute, boolean deep) {
        sleep.add(new int[]{startMinute, deep ? 1 : 2});
        sleep.add(new int[]{endMinute, 3});
        sleep.sort((a, b) -> a[0] - b[0]);
    }

    /** Reports the band to every running LE scan. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, new byte[0]);
        }
    }

    /** The band asks the phone to ring. */
    public void findPhone() {
        notify(findPhone, new byte[]{1});
    }

    public void dropLink() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(device.getAddress());
        }
    }

    /** Out of reach: the link drops and new connections fail. */
    public void powerOff() {
        on = false;
        dropLink();
    }

    void connected(BluetoothGatt g) {
        app = shadowOf(g).getGattCallback();
        gatt = g;
        for (BluetoothGattService s : services) {
            shadowOf(g).addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                if (c.getDescriptor(CONFIG) != null) {
                    c.getDescriptor(CONFIG).setValue(new byte[2]);
                }
            }
        }
        shadowOf(g).setGattCallback(this);
        Calendar now = Calendar.getInstance();
        clock.setValue(new byte[]{(byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE)});
        versionChar.setValue(version.getBytes());
        stepPacket = stepRecord(now);
        stepRecord.setValue(stepPacket); // a characteristic without a value is not read
        final BluetoothGattCallback a = app;
        main.post(() -> {
            if (on) {
                shadowOf(g).notifyConnection(device.getAddress());
            } else {
                a.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        final BluetoothGattCallback a = app;
        main.post(() -> a.onConnectionStateChange(g, status, newState));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        final BluetoothGattCallback a = app;
        main.post(() -> a.onServicesDiscovered(g, status));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        final BluetoothGattCallback a = app;
        final byte[] v = c != stepRecord ? c.getValue() : stepPacket;
        if (c == stepRecord) {
            received.add("fff2 read");
            stepPacket = new byte[7];
        }
        main.post(() -> {
            c.setValue(v);
            a.onCharacteristicRead(g, c, status);
        });
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        final BluetoothGattCallback a = app;
        main.post(() -> a.onDescriptorWrite(g, d, status));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] v = c.getValue() == null ? new byte[0] : c.getValue().clone();
        final BluetoothGattCallback a = app;
        main.post(() -> a.onCharacteristicWrite(g, c, status));
        String id = c.getUuid().toString().substring(4, 8);
        if (id.equals("0002")) {
            o2Chunk(v);
            return;
        }
        received.add(id + ":" + hex(v));
        if (id.equals("ffc2")) {
            upload.write(v, 0, v.length);
        } else if (id.equals("ffc1") && v.length > 0) {
            otaCommand(v);
        }
    }

    private void notify(BluetoothGattCharacteristic c, byte[] v) {
        byte[] config = c.getDescriptor(CONFIG).getValue();
        if (app != null && config != null && config[0] != 0) {
            final BluetoothGattCallback a = app;
            main.post(() -> {
                c.setValue(v);
                a.onCharacteristicChanged(gatt, c);
            });
        }
    }

    /** 01 + size starts, 02 ends (answer 02 00 when the whole image came, then restart), 03 cancels. */
    private void otaCommand(byte[] v) {
        if (v[0] == 1) {
            imageSize = ByteBuffer.wrap(v, 1, 4).getInt();
            upload.reset();
            notify(otaControl, new byte[]{1, 0});
        } else if (v[0] == 2) {
            boolean whole = upload.size() == imageSize;
            notify(otaControl, new byte[]{2, (byte) (whole ? 0 : 1)});
            if (whole) {
                image = upload.toByteArray();
                version = newVersion;
                main.post(this::dropLink);
            }
        } else {
            upload.reset();
        }
    }

    /** Joins the app's 20-byte writes into O2 frames: 8-byte header (0xAB, flags, length, crc, index), then type, 0, command, length, data. */
    private void o2Chunk(byte[] v) {
        frame.write(v, 0, v.length);
        byte[] f = frame.toByteArray();
        if (f.length > 0 && f[0] != (byte) 0xAB) {
            frame.reset();
            return;
        }
        if (f.length < 8 || f.length < 8 + ((f[2] & 0xff) << 8 | (f[3] & 0xff))) {
            return;
        }
        frame.reset();
        if ((f[1] & 0x10) != 0) {
            return; // the app's ack of a band frame
        }
        int type = f[8], command = f[10];
        received.add("o2 " + type + "/" + command);
        send(new byte[]{(byte) 0xAB, 0x10, 0, 0, 0, 0, f[6], f[7]});
        String user = f.length >= 45 ? new String(f, 13, 32).trim() : "";
        Calendar today = Calendar.getInstance();
        if (type == 3 && command == 3) {
            reply(3, 3, new byte[]{(byte) (user.equals(boundUser) ? 0 : 1)});
        } else if (type == 3 && command == 1) {
            boundUser = user;
            reply(3, 1, new byte[]{0});
        } else if (type == 5 && command == 11) {
            int total = steps.values().stream().mapToInt(Integer::intValue).sum();
            int date = (today.get(Calendar.YEAR) - 2000) << 26 | (today.get(Calendar.MONTH) + 1) << 22 | today.get(Calendar.DAY_OF_MONTH) << 17;
            reply(5, 0x0c, ByteBuffer.allocate(8).putInt(date).putInt(total).array());
        } else if (type == 5 && command == 1) {
            reply(5, 7, new byte[0]);
            ByteBuffer sport = records(today, steps.size() * 4, 8);
            for (int hour : steps.keySet()) {
                for (int q = 0; q < 4; q++) {
                    long s = steps.get(hour) / 4 + (q == 0 ? steps.get(hour) % 4 : 0);
                    sport.putLong((long) (hour * 4 + q) << 53 | s << 39 | s * 40 << 16 | s * 7 / 10);
                }
            }
            reply(5, 2, sport.array());
            ByteBuffer night = records(today, sleep.size(), 4);
            for (int[] point : sleep) {
                night.putShort((short) point[0]).putShort((short) point[1]);
            }
            reply(5, 3, night.array());
            reply(5, 8, new byte[0]);
        }
    }

    /** Record block: date (year-2000, month, day in 16 bits) and count, then the items. */
    private static ByteBuffer records(Calendar day, int count, int size) {
        int date = (day.get(Calendar.YEAR) - 2000) << 9 | (day.get(Calendar.MONTH) + 1) << 5 | day.get(Calendar.DAY_OF_MONTH);
        return ByteBuffer.allocate(4 + count * size).putShort((short) date).putShort((short) count);
    }

    /** A band frame: header with length, CRC-16 and index, then the payload in 20-byte notifications. */
    private void reply(int type, int command, byte[] data) {
        byte[] payload = ByteBuffer.allocate(5 + data.length).put((byte) type).put((byte) 0).put((byte) command)
                .putShort((short) data.length).put(data).array();
        int crc = 0;
        for (byte b : payload) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xA001 : crc >>> 1;
            }
        }
        seq++;
        send(new byte[]{(byte) 0xAB, 0, (byte) (payload.length >> 8), (byte) payload.length,
                (byte) (crc >> 8), (byte) crc, (byte) (seq >> 8), (byte) seq});
        for (int i = 0; i < payload.length; i += 20) {
            send(Arrays.copyOfRange(payload, i, Math.min(i + 20, payload.length)));
        }
    }

    private void send(byte[] v) {
        notify(o2Notify, v);
    }

    /** Belbedor step record: month, day, first hour and minute at 2-5, then steps per minute from 7. */
    private byte[] stepRecord(Calendar day) {
        if (steps.isEmpty()) {
            return new byte[7];
        }
        int first = steps.firstKey();
        byte[] v = new byte[7 + (steps.lastKey() - first + 1) * 60];
        v[2] = (byte) (day.get(Calendar.MONTH) + 1);
        v[3] = (byte) day.get(Calendar.DAY_OF_MONTH);
        v[4] = (byte) first;
        for (int hour : steps.keySet()) {
            for (int m = 0; m < 60; m++) {
                v[7 + (hour - first) * 60 + m] = (byte) (steps.get(hour) / 60 + (m < steps.get(hour) % 60 ? 1 : 0));
            }
        }
        return v;
    }

    private BluetoothGattService service(String id) {
        BluetoothGattService s = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        services.add(s);
        return s;
    }

    private static BluetoothGattCharacteristic add(BluetoothGattService s, String id, boolean config) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(id), BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        if (config) {
            c.addDescriptor(new BluetoothGattDescriptor(CONFIG, 0));
        }
        s.addCharacteristic(c);
        return c;
    }

    static UUID uuid(String id) {
        return UUID.fromString(id.length() == 4 ? "0000" + id + "-0000-1000-8000-00805f9b34fb" : id);
    }

    static String hex(byte[] v) {
        StringBuilder s = new StringBuilder();
        for (byte b : v) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }
}

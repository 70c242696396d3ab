package stubserver;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.elvefen.diverlog.android.lite.menu.settings.Constants;
import com.elvefen.diverlog.android.lite.utilities.Brsp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for a Bluetooth LE dive computer, the device side of its GATT link. It holds a memory
 * image of 16-byte pages, set by the run, and answers the download commands from it:
 * <ul>
 * <li>0x84 (handshake): 0x5A followed by the device's identity text; 0x82, the handshake that
 * opens a firmware update, gets the same answer;</li>
 * <li>0xB1 hi lo: page hi*256+lo as 0x5A, its 16 bytes, and the sum of those bytes mod 256;</li>
 * <li>0xB4 hi lo: 8 pages from there, 0x5A + 128 bytes + sum mod 256;</li>
 * <li>0xB8 hi lo: 16 pages from there, 0x5A + 256 bytes + the 16-bit sum, low byte first;</li>
 * <li>0xB2 hi lo, then 16 bytes and their sum mod 256 (a settings page write): the page's new
 * bytes are kept and answered with 0x5A when the sum matches, and get no answer when it does not.
 * Over the serial-port link the command is answered with 0x5A first and its 17 bytes follow; over
 * the packet link they come in the same message as the command;</li>
 * <li>0xA8 0x99 (sleep): no answer. Other commands get no answer either.</li>
 * </ul>
 * It speaks over one of two links. The serial-port module of the older computers (BRSP service:
 * the host subscribes to RTS and TX, reads INFO, writes data mode to MODE, then writes command
 * bytes to RX; answers come on TX in notifications of up to 20 bytes). Or the packet service of
 * the newer ones (Constants.PELAGIC_*): each message goes in packets of a 4-byte header (0xCD,
 * flags and packet index, frame number, payload length) and up to 16 payload bytes, flags 0x20
 * or 0x60 while more packets follow; answers come the same way, flags 0x60 then 0x40, in
 * notifications on the device-to-host characteristic. Like any GATT server it notifies only
 * while the host has switched notifications on in that characteristic's client configuration
 * descriptor; an answer due before that is lost.
 * <p>
 * The run publishes {@link #service()} and puts {@link #link} between the host's BluetoothGatt and
 * its callback (as Robolectric's ShadowBluetoothGatt holds them): each callback of the host's GATT
 * calls is handed on from the device's own thread, as the Bluetooth stack does, and each write
 * reaches the device first. {@link #damageNext} garbles the next answer to one command the way a
 * bad radio link does: its first data byte arrives inverted, so the checksum, taken over the
 * memory, no longer matches. {@link #received()} lists the commands taken so far.
 */
public final class DiveComputerDevice {

    public static final int PAGE_SIZE = 16;
    private static final int NOTIFICATION_SIZE = 20;
    private static final int PACKET_PAYLOAD = 16;

    private final String name;
    private final String address;
    private final boolean packetLink;
    private final byte[] identity;
    private final byte[] memory;

    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic toHost;
    private final BluetoothGattCharacteristic fromHost;
    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "dive-computer-radio");
        t.setDaemon(true);
        return t;
    });

    private final Set<UUID> notifying = new HashSet<UUID>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final List<String> received = new ArrayList<String>();
    private final Map<String, Integer> damaged = new HashMap<String, Integer>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback host;
    private int frame;
    /** The page a 0xB2 command over the serial-port link writes with the next 17 bytes, or -1. */
    private int writePage = -1;

    /**
     * @param name the advertised name
     * @param address the Bluetooth address
     * @param packetLink true for the packet service, false for the serial-port module
     * @param identity the handshake text that follows 0x5A
     * @param memory the memory image, 16 bytes a page (kept, not copied)
     */
    public DiveComputerDevice(String name, String address, boolean packetLink, String identity, byte[] memory) {
        this.name = name;
        this.address = address;
        this.packetLink = packetLink;
        this.identity = identity.getBytes();
        this.memory = memory;
        if (packetLink) {
            service = new BluetoothGattService(Constants.PELAGIC_SERVICE_PKT_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            toHost = characteristic(Constants.PELAGIC_DEV_TO_HOST_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            fromHost = characteristic(Constants.PELAGIC_HOST_TO_DEV_PKT_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE);
        } else {
            service = new BluetoothGattService(Brsp.BRSP_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            characteristic(Brsp.BRSP_RTS_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            toHost = characteristic(Brsp.BRSP_TX_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            fromHost = characteristic(Brsp.BRSP_RX_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE);
            characteristic(Brsp.BRSP_INFO_UUID, BluetoothGattCharacteristic.PROPERTY_READ).setValue(name);
            characteristic(Brsp.BRSP_MODE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_READ).setValue(new byte[] {0});
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(Constants.CLIENT_CONFIG_DESCRIPTOR_UUID,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
            cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            c.addDescriptor(cccd);
        }
        service.addCharacteristic(c);
        return c;
    }

    public String name() {
        return name;
    }

    public String address() {
        return address;
    }

    /** The GATT service the device publishes. */
    public BluetoothGattService service() {
        return service;
    }

    /**
     * Starts a connection: returns the callback to put in the place of the host's callback on
     * its BluetoothGatt. Notifications start switched off.
     */
    public synchronized BluetoothGattCallback link(BluetoothGatt hostGatt, BluetoothGattCallback hostCallback) {
        gatt = hostGatt;
        host = hostCallback;
        notifying.clear();
        incoming.reset();
        writePage = -1;
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            for (BluetoothGattDescriptor d : c.getDescriptors()) {
                d.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            }
        }
        return new Link(hostCallback);
    }

    /** Garbles the next answer to this command, for example 0xB8 for page 0x0110. */
    public synchronized void damageNext(int command, int page) {
        String key = key(command, page);
        damaged.put(key, damaged.containsKey(key) ? damaged.get(key) + 1 : 1);
    }

    /** The commands taken so far, oldest first, as hex text ("84", "b10004", "b80100", "a899"). */
    public synchronized List<String> received() {
        return new ArrayList<String>(received);
    }

    private static String key(int command, int page) {
        return String.format("%02x%04x", command & 0xFF, page & 0xFFFF);
    }

    /** The host wrote to one of the device's characteristics. */
    private synchronized void written(UUID uuid, byte[] value) {
        if (!uuid.equals(fromHost.getUuid()) || value == null) {
            return;
        }
        if (packetLink) {
            if (value.length < 4 || (value[0] & 0xFF) != 0xCD) {
                return;
            }
            int length = Math.min(value[3] & 0xFF, value.length - 4);
            incoming.write(value, 4, length);
            if ((value[1] & 0x20) == 0) {
                byte[] message = incoming.toByteArray();
                incoming.reset();
                if ((value[1] & 0x40) == 0 && message.length >= 2) {
                    // a text message ends with 0x0D 0x00
                    message = Arrays.copyOf(message, message.length - 2);
                }
                frame = value[2];
                command(message, 0);
            }
        } else {
            incoming.write(value, 0, value.length);
            byte[] stream = incoming.toByteArray();
            int used = 0;
            while (used < stream.length) {
                int length = writePage >= 0 ? PAGE_SIZE + 1 : commandLength(stream[used]);
                if (stream.length - used < length) {
                    break;
                }
                if (writePage >= 0) {
                    int page = writePage;
                    writePage = -1;
                    keepPage(page, stream, used);
                } else {
                    command(stream, used);
                }
                used += length;
            }
            incoming.reset();
            incoming.write(stream, used, stream.length - used);
        }
    }

    private static int commandLength(byte command) {
        switch (command & 0xFF) {
            case 0xB1:
            case 0xB4:
            case 0xB8:
            case 0xB2:
                return 3;
            case 0xA8:
                return 2;
            default:
                return 1;
        }
    }

    private void command(byte[] bytes, int at) {
        int command = bytes[at] & 0xFF;
        int length = Math.min(commandLength(bytes[at]), bytes.length - at);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(String.format("%02x", bytes[at + i] & 0xFF));
        }
        received.add(text.toString());
        if (command == 0x84 || command == 0x82) {
            byte[] answer = new byte[identity.length + 1];
            answer[0] = 0x5A;
            System.arraycopy(identity, 0, answer, 1, identity.length);
            answer(answer);
        } else if ((command == 0xB1 || command == 0xB4 || command == 0xB8) && length == 3) {
            int page = (bytes[at + 1] & 0xFF) * 256 + (bytes[at + 2] & 0xFF);
            int pages = command == 0xB1 ? 1 : command == 0xB4 ? 8 : 16;
            int checksumBytes = command == 0xB8 ? 2 : 1;
            byte[] answer = new byte[1 + pages * PAGE_SIZE + checksumBytes];
            answer[0] = 0x5A;
            int sum = 0;
            for (int i = 0; i < pages * PAGE_SIZE; i++) {
                int a = (page * PAGE_SIZE + i) % memory.length;
                answer[1 + i] = memory[a];
                sum += memory[a] & 0xFF;
            }
            answer[1 + pages * PAGE_SIZE] = (byte) sum;
            if (checksumBytes == 2) {
                answer[2 + pages * PAGE_SIZE] = (byte) (sum >> 8);
            }
            Integer damage = damaged.remove(text.toString());
            if (damage != null) {
                answer[1] = (byte) ~answer[1];
                if (damage > 1) {
                    damaged.put(text.toString(), damage - 1);
                }
            }
            answer(answer);
        } else if (command == 0xB2 && length == 3) {
            int page = (bytes[at + 1] & 0xFF) * 256 + (bytes[at + 2] & 0xFF);
            if (bytes.length - at >= 3 + PAGE_SIZE + 1) {
                keepPage(page, bytes, at + 3);
            } else {
                writePage = page;
                answer(new byte[] {0x5A});
            }
        }
    }

    /** Keeps the 16 bytes of a page write at bytes[at] when the sum byte after them matches. */
    private void keepPage(int page, byte[] bytes, int at) {
        int sum = 0;
        for (int i = 0; i < PAGE_SIZE; i++) {
            sum += bytes[at + i] & 0xFF;
        }
        if ((sum & 0xFF) != (bytes[at + PAGE_SIZE] & 0xFF)) {
            return;
        }
        System.arraycopy(bytes, at, memory, (page * PAGE_SIZE) % memory.length, PAGE_SIZE);
        answer(new byte[] {0x5A});
    }

    /** Sends an answer as notifications, if the host has switched them on. */
    private void answer(byte[] answer) {
        if (!notifying.contains(toHost.getUuid())) {
            return;
        }
        final List<byte[]> notifications = new ArrayList<byte[]>();
        if (packetLink) {
            int index = 0;
            for (int at = 0; at < answer.length; at += PACKET_PAYLOAD, index++) {
                int length = Math.min(PACKET_PAYLOAD, answer.length - at);
                byte[] packet = new byte[4 + length];
                packet[0] = (byte) 0xCD;
                packet[1] = (byte) ((index & 0x1F) | (at + length < answer.length ? 0x60 : 0x40));
                packet[2] = (byte) frame;
                packet[3] = (byte) length;
                System.arraycopy(answer, at, packet, 4, length);
                notifications.add(packet);
            }
        } else {
            for (int at = 0; at < answer.length; at += NOTIFICATION_SIZE) {
                notifications.add(Arrays.copyOfRange(answer, at, Math.min(answer.length, at + NOTIFICATION_SIZE)));
            }
        }
        final BluetoothGatt to = gatt;
        final BluetoothGattCallback callback = host;
        radio.execute(() -> {
            for (byte[] n : notifications) {
                toHost.setValue(n);
                callback.onCharacteristicChanged(to, toHost, n);
            }
        });
    }

    /** Stands between the host's GATT and its callback. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback callback;

        Link(BluetoothGattCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            radio.execute(() -> callback.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            radio.execute(() -> callback.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            radio.execute(() -> callback.onCharacteristicRead(g, c, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final byte[] value = c.getValue() == null ? null : c.getValue().clone();
            radio.execute(() -> {
                callback.onCharacteristicWrite(g, c, status);
                written(c.getUuid(), value);
            });
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            radio.execute(() -> callback.onDescriptorRead(g, d, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (Constants.CLIENT_CONFIG_DESCRIPTOR_UUID.equals(d.getUuid())) {
                boolean on = !Arrays.equals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, d.getValue());
                synchronized (DiveComputerDevice.this) {
                    if (on) {
                        notifying.add(d.getCharacteristic().getUuid());
                    } else {
                        notifying.remove(d.getCharacteristic().getUuid());
                    }
                }
            }
            radio.execute(() -> callback.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            radio.execute(() -> callback.onReadRemoteRssi(g, rssi, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            radio.execute(() -> callback.onMtuChanged(g, mtu, status));
        }
    }
}

/*
 * Shows each received PacketRecord as one list row with the device's unique ID, the time it was
 * received, the payload bytes in hex and the RSSI. getView reuses a recycled row view when it gets
 * one and fills its four text fields from the record at that position.
 */
package app.party.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draratro.songpal.dj.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.packet.DeviceId;
import app.lighting2.PacketRecord;
import util.DataConvert;

public class ScanResultAdapter extends ArrayAdapter<PacketRecord> {
    private LayoutInflater inflater;

    private final List<PacketRecord> items;

    public ScanResultAdapter(Context context, List<PacketRecord> items) {
        super(context, R.layout.partylight_scan_result_item, items);
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = (convertView != null) ? convertView : inflater.inflate(R.layout.partylight_scan_result_item, null);

        PacketRecord item = this.items.get(position);
        DeviceId deviceId = item.getDeviceId();
        TextView UniqueIdText = convertView.findViewById(R.id.unique_id_txt);
        // %08x pads to eight lowercase hex digits, so unique ID 0x1A2B shows as 00001a2b.
        UniqueIdText.setText(String.format("Unique ID: %08x", deviceId.getUniqueId()));

        // hh is the 12-hour clock with no AM/PM marker, so 13:05:09.042 shows as 01:05:09:042.
        SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss:SSS", Locale.getDefault());
        String timestampStr = df.format(item.getTimestamp());
        TextView receivedTimeTxt = convertView.findViewById(R.id.received_time_txt);
        receivedTimeTxt.setText("Received: " + timestampStr);

        // Passes 3 and the length minus 3 to rangeToHex; for a 20-byte record those values are 3
        // and 17.
        String payload = DataConvert.rangeToHex(item.getData(), 3, item.getData().length - 3, ' ');
        TextView rawBytesTxt = convertView.findViewById(R.id.raw_bytes_txt);
        rawBytesTxt.setText(payload);

        TextView rssi_txt = convertView.findViewById(R.id.rssi_txt);
        rssi_txt.setText(String.format("RSSI: %d db", item.getRssi()));

        return convertView;
    }
}

/*
 * Edits one numeric value of a tank or dive, picked by the input type of the TankItem passed to
 * newInstance: start pressure (1), end pressure (2), average depth (3) or bottom time (4).
 * newInstance stores the item in a static field. onCreateView reads that field to fill the title,
 * unit, current value and a hint note. onClick reads it to check the entry and choose the result.
 * Results go to the target fragment's onActivityResult with result code 2, 3, 4 or 5, one per
 * type. Pressures are sent in psi and are converted from bar when the item's unit is 1.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.menu.divelog.tanks.TankItem;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

public class DialogInputPressure extends DialogFragment implements View.OnClickListener {

	private Button bt_cancel;
	private Button bt_ok;
	private String title;
	private EditText edt_pressure;
	private String noteMsg;
	/**
	 * Static, so every instance reads the item from the most recent newInstance call; a dialog
	 * recreated after another newInstance call sees that newer item.
	 */
	private static TankItem pItem = new TankItem();

	private TextView txtTitle;
	private TextView txt_note;
	private LinearLayout layout_note_msg;
	private TextView txt_unit;

	public DialogInputPressure() {
	}

	/** Input type = 1: Start, 2: End, 3: Avg Depth, 4: Bottom time **/

	public static DialogInputPressure newInstance(TankItem item) {

		// Must be set before the switch below, which reads the type from this static field.
		pItem = item;

		DialogInputPressure frag = new DialogInputPressure();
		Bundle args = new Bundle();
		switch (pItem.getTypeInput()) {
		case 1:
		case 2:
			args.putDouble("TANK_PRESSURE", pItem.getCurrentValue());
			break;

		case 3:
			args.putDouble("AVG_DEPTH", pItem.getCurrentValue());
			break;

		case 4:
			args.putDouble("B_TIME", pItem.getCurrentValue());
			break;

		default:
			break;
		}

		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dialog_input_pressure,
				container);
		// set to transparent
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		txtTitle = (TextView) view.findViewById(R.id.title_id);

		txt_unit = (TextView) view.findViewById(R.id.txt_unit_id);
		txt_unit.setText(pItem.getmSUnit());

		edt_pressure = (EditText) view.findViewById(R.id.edt_pressure_id);
		// A positive value is shown with commas turned into dots so that Double.parseDouble in
		// onClick can read it back; zero or less leaves the text empty with a hint of 0.
		if (pItem.getCurrentValue() > 0) {
			edt_pressure.setText(Utilities.formatNumber(
					pItem.getCurrentValue()).replace(",", "."));
		} else {
			edt_pressure.setHint("0");
		}
		// Puts the cursor after any prefilled text.
		edt_pressure.setSelection(edt_pressure.getText().toString().length());
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_done_id);

		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);

		txt_note = (TextView) view.findViewById(R.id.txt_note_id);
		layout_note_msg = (LinearLayout) view
				.findViewById(R.id.layout_note_msg_id);

		switch (pItem.getTypeInput()) {
		case 1:
			title = this.getResources().getString(R.string.pressure_start);

			// Upper bound shown in the note is 5000 unless the cylinder pressure is above the
			// current value; for example, cylinder 3500 with current 3000 gives 3500.
			int maxPressure = 5000;

			if (pItem.getCylinderPressure() > pItem.getCurrentValue()) {
				maxPressure = (int) pItem.getCylinderPressure();
			}

			// Unit 0 shows the end pressure and upper bound as stored; any other unit converts
			// both from psi to bar for display.
			if (pItem.getUnit() == 0) {
				/** psi **/
				noteMsg = String.format(this.getResources().getString(
						R.string.note_pressure_start), Utilities
						.formatNumber(pItem.getPressureEnd()), pItem.getmSUnit(),
						String.valueOf(maxPressure),
						pItem.getmSUnit());
			} else {
				/** bar **/
				noteMsg = String
						.format(this.getResources().getString(
								R.string.note_pressure_start),
								Utilities.formatNumber(Utilities
										.convertUnit_PSI_to_BAR(pItem
												.getPressureEnd())),
								pItem.getmSUnit(),
								Utilities.formatNumber(Utilities
										.convertUnit_PSI_to_BAR(maxPressure)),
								pItem.getmSUnit());
			}

			break;

		case 2:
			title = this.getResources().getString(R.string.pressure_end);
			noteMsg = String.format(this.getResources().getString(
					R.string.note_pressure_end), Utilities
					.formatNumber(pItem.getPressureStart()), pItem.getmSUnit());
			break;

		case 3:
			title = this.getResources().getString(R.string.avg_depth);
			noteMsg = "";
			// Types 3 and 4 have no note, so its layout is hidden.
			layout_note_msg.setVisibility(View.GONE);
			break;

		case 4:
			title = this.getResources().getString(R.string.bottom_time);
			noteMsg = "";
			layout_note_msg.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		txtTitle.setText(title);
		txt_note.setText(noteMsg);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel_id:
			Utilities.hideSoftKeyboard(getActivity());
			dismiss();
			break;
		case R.id.bt_done_id:
			try {
				Intent i = new Intent();

				switch (pItem.getTypeInput()) {
				case 1:
					// Empty or non-numeric text throws here; the catch below swallows it and the
					// dialog closes without sending a result.
					double temp = Double.parseDouble(edt_pressure.getText()
							.toString());

					// Unit 1 entries are in bar and are converted here, so the value sent is in
					// psi.
					if (pItem.getUnit() == 1) {
						temp = Utilities.convertUnit_BAR_to_PSI(temp);
					}

					i.putExtra("TANK_PRESSURE", temp);
					double pressure = temp;
					// Sent only when start is at least the end pressure and at most 5000, or the
					// cylinder pressure when higher; start 3000 with end 500 is sent, and start
					// 400 with end 500 closes with nothing sent.
					if (pressure >= pItem.getPressureEnd()
							&& pressure <= Math.max(5000.0, pItem.getCylinderPressure())) {
						getTargetFragment().onActivityResult(
								getTargetRequestCode(), 2, i);
					}
					break;

				case 2:

					double endPressure = 0.0;

					// An empty field counts as 0.0, which always passes the checks below and is
					// sent.
					if (!TextUtils.isEmpty(edt_pressure.getText().toString())) {
						endPressure = Double.parseDouble(edt_pressure.getText()
								.toString());
						if (pItem.getUnit() == 1) {
							endPressure = Utilities
									.convertUnit_BAR_to_PSI(endPressure);
						}
					}

					i.putExtra("TANK_PRESSURE", endPressure);
					// The branch is chosen by the display unit string, not by the numeric unit;
					// both branches send when the value is 0 or at most their limit.
					if (pItem.getmSUnit().equals("BAR")) {
						if (endPressure == 0.0
								|| endPressure <= Utilities
										.convertUnit_BAR_to_PSI(pItem
												.getPressureStart())) {
							getTargetFragment().onActivityResult(
									getTargetRequestCode(), 3, i);
						}
					} else {
						if (endPressure == 0.0
								|| endPressure <= pItem.getPressureStart()) {
							getTargetFragment().onActivityResult(
									getTargetRequestCode(), 3, i);
						}
					}

					break;

				case 3:
					i.putExtra("AVG_DEPTH", Double.parseDouble(edt_pressure
							.getText().toString()));
					getTargetFragment().onActivityResult(
							getTargetRequestCode(), 4, i);
					break;

				case 4:
					// The whole number entered is multiplied by 60, so 45 sends 2700; a decimal
					// entry fails to parse and nothing is sent.
					i.putExtra("B_TIME", Integer.parseInt(edt_pressure
							.getText().toString()) * 60);
					getTargetFragment().onActivityResult(
							getTargetRequestCode(), 5, i);
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}

			// Runs after every OK press, whether a result was sent, rejected or failed to parse.
			dismiss();
			break;

		default:
			break;
		}
	}
}

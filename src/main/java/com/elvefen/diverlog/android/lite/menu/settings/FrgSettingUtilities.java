/*
 * Shows and edits a dive computer's utility settings, which are stored as a JSON document through
 * DataPreferences. onResume loads that document into objBase and its nested obj, then fills every
 * checkbox and text row from it. Checkbox listeners and picker results write each change straight
 * into obj, and saveUntilitiesSetting writes objBase back when something outside calls it. Value
 * rows open an inline NumberPicker panel on phones, confirmed with the Set button, or a
 * DialogPickerUtilities dialog on tablets that reports back through onActivityResult. Both paths
 * rely on the shared typeIndex and listData fields, and switching units also rewrites the separate
 * alarm setting right away.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that a single onClick routes every row tap and the picker's Cancel
 * and Set buttons by view id.
 */
public class FrgSettingUtilities extends Fragment implements View.OnClickListener {

	/**
	 * This field is static, so all instances share it and the most recent newInstance call decides
	 * its value. onCreateView hides the fourth transmitter row when it is 2.
	 */
	private static int mType = 0;

	/**
	 * This is the inline picker used on phones. Its value is always read as an index into
	 * listData.
	 */
	private NumberPicker numberDataPicker;

	/**
	 * Holds the labels offered by the picker or dialog that is currently open. The Set handler and
	 * onActivityResult both index into it, so it must still hold the list that was offered when
	 * the choice comes back.
	 */
	private List<String> listData = new ArrayList<String>();
	/**
	 * Names the setting being edited: 1 algorithm, 2 safety stop mode, 3 stop time, 4 stop depth,
	 * 5 sample rate, 6 back light, 7 time until dim, 8 dim brightness, and 9 to 12 the
	 * transmitters one to four.
	 */
	private int typeIndex = 0;
	private Animation animationDown;
	private Animation animationUp;
	private LinearLayout layout_picker;
	private TextView txtTitlePicker;
	private TextView txtCancel;
	private TextView txtSet;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private LinearLayout layoutWetActivation;
	private LinearLayout layoutUnitsMearsurement;

	private LinearLayout layoutConservativeFactor;
	private LinearLayout layoutDeepStop;
	private LinearLayout layoutNDL;
	private LinearLayout layoutSafetyStop;
	private LinearLayout layoutStopTime;
	private LinearLayout layoutStopDepth;
	private LinearLayout layoutSampleRate;
	private LinearLayout layoutBackLight;
	private LinearLayout layoutUntilDim;
	private LinearLayout layoutDimBrightness;
	private LinearLayout layoutTransmister;
	private LinearLayout layoutTransmister01;
	private LinearLayout layoutTransmister02;
	private LinearLayout layoutTransmister03;
	private LinearLayout layoutTransmister04;

	private CheckBox cbWetActivation;
	private TextView txtSea;
	private TextView txtFresh;
	private CheckBox cbUnitsMearsurement;
	private TextView txtWet;
	private CheckBox cbConservativeFactor;
	private CheckBox cbDeepStop;
	private TextView txtNDL;
	private TextView txtStopTime;
	private TextView txtStopDepth;
	private TextView txtSampleRate;
	private TextView txtBackLight;
	private TextView txtUntilDim;
	private TextView txtDimBrightness;

	private TextView txtTransmister01;
	private TextView txtTransmister02;
	private TextView txtTransmister03;
	private TextView txtTransmister04;
	private TextView txtSafetyStop;

	private CheckBox cbTransmister01;
	private CheckBox cbTransmister02;
	private CheckBox cbTransmister03;
	private CheckBox cbTransmister04;

	/**
	 * These localized labels are loaded in onCreateView. The safety stop and dim handlers compare
	 * picker labels against them with exact string equality, so any array entry that differs from
	 * them is treated as a different mode.
	 */
	private String msOff = new String();
	private String msOn = new String();
	private String msTimerOn = new String();

	/**
	 * Holds 0 when the units checkbox is checked and 1 otherwise, the same coding as unitsStatus;
	 * the depth code below marks 0 as feet. The units listener updates it only when the unit
	 * really changes, and that change is what resets the alarm values.
	 */
	private int valueUnits = 0;
	/**
	 * This label carries the depth unit. The units listener swaps its FT and M text in place.
	 */
	private TextView txtSeftStopDepth;

	/**
	 * Scratch values for the safety stop encoding. safetySop is 0 for off, 1 for timer on or the
	 * C_VTX model, and 2 for on. safetytime is the code written to both safetyStop and
	 * safetyStopTime.
	 */
	private int safetySop = 0;
	private int safetytime = 0;
	private int safetydepth = 0;
	/**
	 * Holds a metre depth, which is stored as the number itself rather than as an index.
	 */
	private int safetydepth_m = 0;

	private LinearLayout layoutSafetyStopAll;

	/**
	 * These separators are toggled by the transmitter checkboxes. Checking transmitter 1 hides
	 * disView and disView2, checking 2 hides disView3, and checking 3 hides disView4.
	 */
	private View disView;
	private View disView2;
	private View disView3;
	private View disView4;
	/**
	 * objBase is the whole parsed utilities document and obj is its nested utilitiesSetting
	 * object, which every edit writes into. Both stay null until initData runs in onResume.
	 */
	private JSONObject obj;
	private JSONObject objBase;

	/**
	 * Creates a new instance; the type is kept in a static field shared by all
	 * instances.
	 */
	public static FrgSettingUtilities newInstance(int type) {
		FrgSettingUtilities f = new FrgSettingUtilities();

		mType = type;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only finds views and attaches listeners here. The stored values are filled in later by
		// initData during onResume.
		View view = inflater.inflate(R.layout.layout_dive_dc_utilities, null);
		msOff = getResources().getString(R.string.dive_dc_off);
		msOn = getResources().getString(R.string.dive_dc_on);
		msTimerOn = getResources().getString(R.string.timer_on);

		layoutWetActivation = (LinearLayout) view
				.findViewById(R.id.layout_wet_activation_id);
		txtWet = (TextView) view.findViewById(R.id.txt_wet_id);
		txtSea = (TextView) view.findViewById(R.id.txt_wet_sea_id);
		txtFresh = (TextView) view.findViewById(R.id.txt_wet_fresh_id);
		layoutWetActivation.setOnClickListener(this);
		cbWetActivation = (CheckBox) view
				.findViewById(R.id.cb_wet_activation_id);
		cbWetActivation
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						try {
							// C_SAGE models store 1 when the box is checked, while the other
							// models store 0 when checked. initData reads the value with the same
							// split, so a load followed by a save keeps the stored number.
							if (FrgMainDiveDC.mModelId == AppConstants.C_SAGE || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_SAGE ) {
								obj.put(DataPreferences.wetActivationStatus, (!isChecked) ? 0 : 1);
							} else {
								obj.put(DataPreferences.wetActivationStatus, (!isChecked) ? 1 : 0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// On C_SAGE the row is relabelled as a water setting. The two option texts below are
		// replaced by the on and off strings for every model.
		if (FrgMainDiveDC.mModelId == AppConstants.C_SAGE || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_SAGE) {
			txtWet.setText(getActivity().getResources().getString(
					R.string.dive_dc_utis_water));
		}
		txtSea.setText(getActivity().getResources()
				.getString(R.string.dive_dc_on));
		txtFresh.setText(getActivity().getResources().getString(
				R.string.dive_dc_off));
		layoutUnitsMearsurement = (LinearLayout) view
				.findViewById(R.id.layout_unit_id);
		layoutUnitsMearsurement.setOnClickListener(this);
		cbUnitsMearsurement = (CheckBox) view.findViewById(R.id.cb_unit_id);
		cbUnitsMearsurement
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// value uses the unitsStatus coding: a checked box gives 0 and an
						// unchecked box gives 1.
						int value = 0;

						JSONObject objAlarmSetting;
						try {
							value = (isChecked) ? 0 : 1;
							obj.put(DataPreferences.unitsStatus, (isChecked) ? 0
									: 1);

							// The alarm setting is a separate stored document. It is read fresh
							// here and saved at the end of this listener, independently of
							// saveUntilitiesSetting.
							JSONObject objBase = new JSONObject(
									DataPreferences
											.getAlarmSetting(getActivity()));
							objAlarmSetting = objBase
									.getJSONObject(DataPreferences.alarmSetting);
							objAlarmSetting.put(
									DataPreferences.alarmSettingUnit,
									(isChecked) ? 0 : 1);
							// The reset-unit flag is written as the string 1 on every call, even
							// when the unit stays the same.
							objAlarmSetting.put(
									DataPreferences.alarmSettingResetUnit, "1");

							// Only a real change of unit resets the alarm values. initData loads
							// valueUnits before calling setChecked, so if that call fires this
							// listener the values already match and the reset is skipped.
							if (valueUnits != value) {
								valueUnits = value;

								// Max depth and turn pressure are cleared as the strings 0,
								// because values kept in the old unit would not fit the new one.
								objAlarmSetting.put(DataPreferences.maxDepth,
										"0");
								objAlarmSetting.put(
										DataPreferences.turnPressure, "0");

								// The first entry of the end pressure array for the unit becomes
								// the new value once its PSI or BAR suffix is stripped. It is
								// stored as a string, unlike the depth values below.
								List<String> listEndPressure = new ArrayList<String>();
								if (valueUnits == 0) {
									listEndPressure = Arrays
											.asList(getResources()
													.getStringArray(
															R.array.end_pressure));
								} else {
									listEndPressure = Arrays
											.asList(getResources()
													.getStringArray(
															R.array.end_pressure_bar));
								}
								objAlarmSetting
										.put(DataPreferences.endPressure,
												listEndPressure.get(0)
														.replace("PSI", "")
														.replace("BAR", "")
														.trim());

								// The first three entries of the depth array for the unit become
								// the three max depth values. Each entry must parse as a plain
								// integer once FT or M is removed, and the array needs at least
								// three entries.
								List<String> listMaxDepth = new ArrayList<String>();
								if (valueUnits == 0) {
									listMaxDepth = Arrays.asList(getResources()
											.getStringArray(
													R.array.max_depth_array_01));
								} else {
									listMaxDepth = Arrays
											.asList(getResources()
													.getStringArray(
															R.array.max_depth_array_m_01));
								}

								objAlarmSetting
										.put(DataPreferences.maxDepth1Value,
												Integer.parseInt(listMaxDepth
														.get(0)
														.replace("FT", "")
														.replace("M", "")
														.trim()));
								objAlarmSetting
										.put(DataPreferences.maxDepth2Value,
												Integer.parseInt(listMaxDepth
														.get(1)
														.replace("FT", "")
														.replace("M", "")
														.trim()));
								objAlarmSetting
										.put(DataPreferences.maxDepth3Value,
												Integer.parseInt(listMaxDepth
														.get(2)
														.replace("FT", "")
														.replace("M", "")
														.trim()));

							}
							// objAlarmSetting is put back under its key before the whole document
							// is serialized and saved.
							objBase.put(DataPreferences.alarmSetting,
									objAlarmSetting);
							DataPreferences.setAlarmSetting(objBase.toString(),
									getActivity());

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Swaps the unit in the safety depth label: a checked box turns M into FT
						// and an unchecked box turns FT into M. This runs even when the JSON work
						// above has thrown and been caught.
						String strDepth = txtSeftStopDepth.getText().toString();
						strDepth = strDepth
								.replace((isChecked) ? "M" : "FT", (isChecked) ? "FT" :"M");
						txtSeftStopDepth.setText(strDepth);
					}

				});
		layoutConservativeFactor = (LinearLayout) view
				.findViewById(R.id.layout_conservative_id);
		cbConservativeFactor = (CheckBox) view
				.findViewById(R.id.cb_conservative_id);
		cbConservativeFactor
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						try {
							// Stored directly as 1 for checked and 0 for unchecked, which is the
							// mapping initData reads back.
							obj.put(DataPreferences.factorStatus,
									(isChecked) ? 1 : 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
		layoutConservativeFactor.setOnClickListener(this);

		layoutDeepStop = (LinearLayout) view
				.findViewById(R.id.layout_deep_stop_id);
		layoutDeepStop.setOnClickListener(this);

		cbDeepStop = (CheckBox) view.findViewById(R.id.cb_deep_stop_id);
		cbDeepStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					// Uses the same 1-for-checked mapping as the conservative factor.
					obj.put(DataPreferences.deepStopStatus, (isChecked) ? 1
							: 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		layoutNDL = (LinearLayout) view.findViewById(R.id.layout_ndl_id);
		layoutNDL.setOnClickListener(this);
		
		// The NDL row is hidden for C_i750T and C_SAGE. A match on either fragment's model id is
		// enough.
		if (FrgMainDiveDC.mModelId == AppConstants.C_i750T || FrgMainDiveDC.mModelId == AppConstants.C_SAGE 
				|| FrgMainDiveDC_Tablet.mModelId == AppConstants.C_i750T || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_SAGE) {
			layoutNDL.setVisibility(View.GONE);
		} else {
			layoutNDL.setVisibility(View.VISIBLE);
		}
		txtNDL = (TextView) view.findViewById(R.id.txt_ndl_id);
		layoutSafetyStopAll = (LinearLayout) view
				.findViewById(R.id.layout_safety_stop_id);
		layoutSafetyStopAll.setOnClickListener(this);

		txtSafetyStop = (TextView) view.findViewById(R.id.txt_safety_stop_id);
		layoutSafetyStop = (LinearLayout) view
				.findViewById(R.id.layout_safety_stop_all_id);
		layoutStopTime = (LinearLayout) view
				.findViewById(R.id.layout_safety_stop_time_id);
		layoutStopTime.setOnClickListener(this);
		txtStopTime = (TextView) view
				.findViewById(R.id.txt_safety_stop_time_id);
		layoutStopDepth = (LinearLayout) view
				.findViewById(R.id.layout_safety_stop_depth_id);
		layoutStopDepth.setOnClickListener(this);
		txtStopDepth = (TextView) view
				.findViewById(R.id.txt_safety_stop_depth_id);

		txtSeftStopDepth = (TextView) view.findViewById(R.id.txt_seft_depth_id);
		layoutSampleRate = (LinearLayout) view
				.findViewById(R.id.layout_dive_rate_id);
		layoutSampleRate.setOnClickListener(this);

		txtSampleRate = (TextView) view.findViewById(R.id.txt_dive_rate_id);
		layoutBackLight = (LinearLayout) view
				.findViewById(R.id.layout_black_light_id);
		layoutBackLight.setOnClickListener(this);
		txtBackLight = (TextView) view.findViewById(R.id.txt_black_light_id);

		layoutUntilDim = (LinearLayout) view
				.findViewById(R.id.layout_unit_dim_id);
		layoutUntilDim.setOnClickListener(this);
		txtUntilDim = (TextView) view.findViewById(R.id.txt_unit_dim_id);
		layoutDimBrightness = (LinearLayout) view
				.findViewById(R.id.layout_dim_brightness_id);
		layoutDimBrightness.setOnClickListener(this);
		txtDimBrightness = (TextView) view
				.findViewById(R.id.txt_dim_brightness_id);
		layoutTransmister = (LinearLayout) view
				.findViewById(R.id.layout_tranmitter_id);
		// The whole transmitter section is hidden when either model id is C_PPX or C_SAGE.
		if (FrgMainDiveDC.mModelId == AppConstants.C_PPX || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_PPX || 
				FrgMainDiveDC.mModelId == AppConstants.C_SAGE || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_SAGE ) {
			layoutTransmister.setVisibility(View.GONE);
		}
		disView = view.findViewById(R.id.dis_view_id);
		disView2 = view.findViewById(R.id.dis_view_id2);
		disView3 = view.findViewById(R.id.dis_view_id3);
		disView4 = view.findViewById(R.id.dis_view_id4);

		layoutTransmister01 = (LinearLayout) view
				.findViewById(R.id.layout_transmister01_id);
		layoutTransmister01.setOnClickListener(this);
		txtTransmister01 = (TextView) view
				.findViewById(R.id.txt_transmister01_id);
		cbTransmister01 = (CheckBox) view.findViewById(R.id.cb_transmister01_id);
		cbTransmister01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking transmitter 1 hides the first two separators. Unchecking it shows every
				// separator and unchecks transmitters 2 to 4; each of those that was checked then
				// runs its own listener and stores status 1.
				if (isChecked) {

					disView.setVisibility(View.GONE);
					disView2.setVisibility(View.GONE);
					disView3.setVisibility(View.VISIBLE);
					disView4.setVisibility(View.VISIBLE);

				} else {
					disView.setVisibility(View.VISIBLE);
					disView2.setVisibility(View.VISIBLE);
					disView3.setVisibility(View.VISIBLE);
					disView4.setVisibility(View.VISIBLE);
					cbTransmister02.setChecked(false);
					cbTransmister03.setChecked(false);
					cbTransmister04.setChecked(false);
				}
				try {
					// Transmitter status is inverted: 0 means checked and 1 means unchecked, which
					// matches initData.
					obj.put(DataPreferences.transmister1Status, (isChecked) ? 0
							: 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		layoutTransmister02 = (LinearLayout) view
				.findViewById(R.id.layout_transmister02_id);
		layoutTransmister02.setOnClickListener(this);
		txtTransmister02 = (TextView) view
				.findViewById(R.id.txt_transmister02_id);
		cbTransmister02 = (CheckBox) view.findViewById(R.id.cb_transmister02_id);
		cbTransmister02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking transmitter 2 also unchecks 3 and 4, so a later transmitter cannot
				// stay enabled after an earlier one is turned off.
				if (isChecked) {
					disView3.setVisibility(View.GONE);
					disView4.setVisibility(View.VISIBLE);
				} else {
					disView3.setVisibility(View.VISIBLE);
					disView4.setVisibility(View.VISIBLE);
					cbTransmister03.setChecked(false);
					cbTransmister04.setChecked(false);
				}
				try {
					obj.put(DataPreferences.transmister2Status, (isChecked) ? 0
							: 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		layoutTransmister03 = (LinearLayout) view
				.findViewById(R.id.layout_transmister03_id);
		layoutTransmister03.setOnClickListener(this);
		txtTransmister03 = (TextView) view
				.findViewById(R.id.txt_transmister03_id);
		cbTransmister03 = (CheckBox) view.findViewById(R.id.cb_transmister03_id);
		cbTransmister03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking transmitter 3 also unchecks transmitter 4, which keeps the same chain
				// rule.
				if (isChecked) {
					disView4.setVisibility(View.GONE);
				} else {
					disView4.setVisibility(View.VISIBLE);
					cbTransmister04.setChecked(false);
				}
				try {
					obj.put(DataPreferences.transmister3Status, (isChecked) ? 0
							: 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		layoutTransmister04 = (LinearLayout) view
				.findViewById(R.id.layout_transmister04_id);
		layoutTransmister04.setOnClickListener(this);
		txtTransmister04 = (TextView) view
				.findViewById(R.id.txt_transmister04_id);
		cbTransmister04 = (CheckBox) view.findViewById(R.id.cb_transmister04_id);
		cbTransmister04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					obj.put(DataPreferences.transmister4Status, (isChecked) ? 0
							: 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Reads the static type set by newInstance.
		if (mType == 2) {
			layoutTransmister04.setVisibility(View.GONE);
		}

		// Picker
		layout_picker = (LinearLayout) view.findViewById(R.id.layout_picker_id);
		// Up slides the picker panel in from the bottom and down slides it out. showPicker, Cancel
		// and Set use them.
		animationUp = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_from_bottom);
		animationDown = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_to_bottom);
		datePicker = (DatePicker) view.findViewById(R.id.picker_date_id);
		timePicker = (TimePicker) view.findViewById(R.id.picker_time_id);
		numberDataPicker = (NumberPicker) view
				.findViewById(R.id.picker_number_data_id);
		// Only the number picker is ever used here. The date and time pickers stay hidden.
		datePicker.setVisibility(View.GONE);
		timePicker.setVisibility(View.GONE);
		numberDataPicker.setVisibility(View.VISIBLE);

		numberDataPicker.setMinValue(0);
		numberDataPicker.setFocusable(true);
		numberDataPicker.setFocusableInTouchMode(true);
		numberDataPicker.setWrapSelectorWheel(false);
		txtTitlePicker = (TextView) view.findViewById(R.id.txtTitle_id);
		txtCancel = (TextView) view.findViewById(R.id.txtCancel_id);
		txtSet = (TextView) view.findViewById(R.id.txtSet_id);
		txtSet.setOnClickListener(this);
		txtCancel.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// initData rebuilds obj from storage on every resume, so any edits that were not saved
		// through saveUntilitiesSetting are discarded.
		initData();
	}

	private void initData() {
		try {
			// A missing key or malformed JSON throws JSONException. That stops filling the rows at
			// that point, and the rows after it keep whatever they showed before.
			objBase = new JSONObject(
					DataPreferences.getUtilitiesSetting(getActivity()));
			obj = objBase.getJSONObject(DataPreferences.utilitiesSetting);

			// wetStatus
			if (FrgMainDiveDC.mModelId == AppConstants.C_SAGE || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_SAGE) {
				// Uses the model split from the wet activation listener: C_SAGE checks the box for
				// 1 and the other models check it for 0.
				if (Integer.parseInt(obj.getString(DataPreferences.wetActivationStatus)) == 1) {
					cbWetActivation.setChecked(true);
				} else {
					cbWetActivation.setChecked(false);
				}
			} else {
				if (Integer.parseInt(obj.getString(DataPreferences.wetActivationStatus)) == 0) {
					cbWetActivation.setChecked(true);
				} else {
					cbWetActivation.setChecked(false);
				}
			}

			// unitStatus
			valueUnits = Integer.parseInt(obj
					.getString(DataPreferences.unitsStatus));
			if (Integer.parseInt(obj.getString(DataPreferences.unitsStatus)) == 0) {
				cbUnitsMearsurement.setChecked(true);
			} else {
				cbUnitsMearsurement.setChecked(false);
			}

			// factorStatus
			if (Integer.parseInt(obj.getString(DataPreferences.factorStatus)) == 1) {
				cbConservativeFactor.setChecked(true);
			} else {
				cbConservativeFactor.setChecked(false);
			}

			// deepStopStatus
			if (Integer.parseInt(obj.getString(DataPreferences.deepStopStatus)) == 1) {
				cbDeepStop.setChecked(true);
			} else {
				cbDeepStop.setChecked(false);
			}

			// algorithm
			List<String> ndlArr = new ArrayList<String>();

			// The PPX list is used when either model id equals C_PPX. The stored algorithm is an
			// index into the chosen list.
			if (FrgMainDiveDC.mModelId != AppConstants.C_PPX && FrgMainDiveDC_Tablet.mModelId != AppConstants.C_PPX) {
				ndlArr = Arrays.asList(getResources().getStringArray(
						R.array.dc_ndl));
			} else {
				ndlArr = Arrays.asList(getResources().getStringArray(
						R.array.dc_ndl_ppx));
			}

			txtNDL.setText(ndlArr.get(Integer.parseInt(obj
					.getString(DataPreferences.algorithm))));

			// DataPreferences.safetyStop
			if (FrgMainDiveDC.mModelId != AppConstants.C_SAGE && FrgMainDiveDC_Tablet.mModelId != AppConstants.C_SAGE) {
				int vS = Integer.parseInt(obj
						.getString(DataPreferences.safetyStop));
				// bit 4 alone means timer on, bits 4 and 5 together mean on;
				// the low nibble holds the stop time index
				try {
					// For example, 16 (0x10) shows timer on; 49 (0x31) has both bits set, so it
					// shows on and reveals the stop time panel; 32 (0x20) has only bit 5 and falls
					// through to off.
					if (vS == 0) {
						txtSafetyStop.setText(msOff);
					} else if ((vS & (1 << 4)) == 16
							&& (vS & (3 << 4)) != 48) {
						txtSafetyStop.setText(msTimerOn);
					} else if ((vS & (3 << 4)) == 48) {
						if (FrgMainDiveDC.mModelId != AppConstants.C_VTX) {
							txtSafetyStop.setText(msOn);
						} else {
							txtSafetyStop.setText(msOn);
						}
						layoutSafetyStop.setVisibility(View.VISIBLE);
					} else {
						txtSafetyStop.setText(msOff);
					}
				} catch (Exception e) {
				}

				// DataPreferences.safetyStopTime
				List<String> stopTimeArr = Arrays.asList(getResources()
						.getStringArray(R.array.dc_stop_time));
				int i = 0;
				// Timer-on codes ignore the low nibble and show the first stop time. Otherwise the
				// low nibble is the index, so 49 % 16 = 1 picks the second entry, and an index
				// past the end of the array falls back to 0.
				if (((vS & (1 << 4)) == 16) && ((vS & (3 << 4)) != 48)) {
					i = 0;
				} else {
					i = vS % 16;
					if (i > stopTimeArr.size() - 1) {
						i = 0;
					}
				}

				txtStopTime.setText(stopTimeArr.get(i));

				// DataPreferences.safetyStopDepth
				int vStopDepth = Integer.parseInt(obj.getString(DataPreferences.safetyStopDepth));
				if (valueUnits == 0) {
					if (vStopDepth > 2 || vStopDepth < 0) {
						vStopDepth = 0;
					}

					List<String> stopDepthArr = Arrays.asList(getResources()
							.getStringArray(R.array.dc_stop_depth_ft));
					txtStopDepth.setText(stopDepthArr.get(vStopDepth));
					txtSeftStopDepth.setText(getResources().getString(
							R.string.dive_dc_utis_depth_safety));

				} else {
					if (vStopDepth < 3 || vStopDepth > 6) {
						vStopDepth = 3;
					}

					List<String> stopDepthArr = Arrays.asList(getResources()
							.getStringArray(R.array.dc_stop_depth_m));
					txtStopDepth.setText(stopDepthArr.get(vStopDepth - 3));
					txtSeftStopDepth.setText(getResources().getString(
							R.string.dive_dc_utis_depth_safety_meter));
				}
			} else {
				layoutSafetyStopAll.setVisibility(View.GONE);
			}
			// diveRate
			List<String> spRate = Arrays.asList(getResources().getStringArray(
					R.array.dc_sample_rate));
			txtSampleRate.setText(spRate.get(Integer.parseInt(obj
					.getString(DataPreferences.diveRate))));
			// blackLight
			txtBackLight
					.setText(obj.getString(DataPreferences.blackLight));
			// timeUntilDim
			int vS = Integer.parseInt(obj.getString(DataPreferences.timeUntilDim));

			// The stored count is shown as its quotient by 60 and a two-digit remainder, so 90
			// shows as 1:30 and 0 shows the off label.
			if (vS == 0) {
				txtUntilDim.setText(msOff);
			} else {
				txtUntilDim.setText(String.format("%s:%02d", vS / 60,
						(vS % 60)));
			}
			// dimToBrightness
			int dimLevel = Integer.parseInt(obj
					.getString(DataPreferences.dimToBrightness));
			// Values outside 1 to 60 are displayed as 10. obj keeps the stored number until this
			// row is edited.
			if (dimLevel <= 0 || dimLevel > 60) {
				dimLevel = 10;
			}
			txtDimBrightness.setText(String.format("%s", dimLevel));

			// Unlike the earlier checks, which accept either fragment's model id, this one picks a
			// single id according to the device type.
			boolean isPPX = false;
			if (AppData.deviceIsTablet(getActivity())) {
				if (FrgMainDiveDC_Tablet.mModelId == AppConstants.C_PPX) {
					isPPX = true;
				} else {
					isPPX = false;
				}
			} else {
				if (FrgMainDiveDC.mModelId == AppConstants.C_PPX) {
					isPPX = true;
				} else {
					isPPX = false;
				}
			}

			// onCreateView already hides the transmitter section when either model id is C_PPX.
			if (!isPPX) {
				// TRANSMISTER 01
				if (Integer.parseInt(obj.getString(DataPreferences.transmister1Status)) == 0) {
					cbTransmister01.setChecked(true);
					disView.setVisibility(View.GONE);
				} else {
					cbTransmister01.setChecked(false);
					disView.setVisibility(View.VISIBLE);
				}
				// Transmitter values are read with getString, so numbers stored by
				// onActivityResult come back in text form.
				txtTransmister01.setText(obj.getString(DataPreferences.transmister1Value));

				// TRANSMISTER 02
				if (Integer.parseInt(obj.getString(DataPreferences.transmister2Status)) == 0) {
					cbTransmister02.setChecked(true);
				} else {
					cbTransmister02.setChecked(false);
				}
				txtTransmister02.setText(obj.getString(DataPreferences.transmister2Value));
				// TRANSMISTER 03
				if (Integer.parseInt(obj.getString(DataPreferences.transmister3Status)) == 0) {
					cbTransmister03.setChecked(true);
				} else {
					cbTransmister03.setChecked(false);
				}
				txtTransmister03.setText(obj.getString(DataPreferences.transmister3Value));
				// TRANSMISTER 04
				if (Integer.parseInt(obj.getString(DataPreferences.transmister4Status)) == 0) {
					cbTransmister04.setChecked(true);
				} else {
					cbTransmister04.setChecked(false);
				}
				txtTransmister04.setText(obj.getString(DataPreferences.transmister4Value));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_wet_activation_id:
			// Tapping the row only flips the checkbox. The checkbox listener does the storing.
			if (cbWetActivation.isChecked()) {
				cbWetActivation.setChecked(false);
			} else {
				cbWetActivation.setChecked(true);
			}
			break;
		case R.id.layout_unit_id:
			if (cbUnitsMearsurement.isChecked()) {
				cbUnitsMearsurement.setChecked(false);
			} else {
				cbUnitsMearsurement.setChecked(true);
			
			}
			// After the toggle, valueUnits already holds the new unit, so the stored depth is
			// re-read under that unit's rules. For example, a feet index of 1 read as metres is
			// below 3 and shows the first metric entry. obj keeps the old number until a new depth
			// is picked.
			try {
				int vStopDepth = Integer
						.parseInt(obj.getString(DataPreferences.safetyStopDepth));
				if (valueUnits == 0) {
					if (vStopDepth > 2 || vStopDepth < 0) {
						vStopDepth = 0;
					}

					List<String> stopDepthArr = Arrays.asList(getResources()
							.getStringArray(R.array.dc_stop_depth_ft));
					txtStopDepth.setText(stopDepthArr.get(vStopDepth));
					txtSeftStopDepth.setText(getResources().getString(
							R.string.dive_dc_utis_depth_safety));

				} else {
					if (vStopDepth < 3 || vStopDepth > 6) {
						vStopDepth = 3;
					}

					List<String> stopDepthArr = Arrays.asList(getResources()
							.getStringArray(R.array.dc_stop_depth_m));
					txtStopDepth.setText(stopDepthArr.get(vStopDepth - 3));
					txtSeftStopDepth.setText(getResources().getString(
							R.string.dive_dc_utis_depth_safety_meter));
				}
			} catch (Exception e) {
			}

			break;
		case R.id.layout_conservative_id:
			if (cbConservativeFactor.isChecked()) {
				cbConservativeFactor.setChecked(false);
			} else {
				cbConservativeFactor.setChecked(true);
			}
			break;
		case R.id.layout_deep_stop_id:
			if (cbDeepStop.isChecked()) {
				cbDeepStop.setChecked(false);
			} else {
				cbDeepStop.setChecked(true);
			}
			break;
		case R.id.layout_ndl_id:
			typeIndex = 1;
			listData = new ArrayList<String>();
			// Tablets get a dialog whose result arrives in onActivityResult, while phones get the
			// inline panel confirmed by Set. Both pass the current label so the current entry can
			// be preselected.
			if (FrgMainDiveDC.mModelId != AppConstants.C_PPX && FrgMainDiveDC_Tablet.mModelId != AppConstants.C_PPX) {
				listData = Arrays.asList(getResources().getStringArray(
						R.array.dc_ndl));
			} else {
				listData = Arrays.asList(getResources().getStringArray(
						R.array.dc_ndl_ppx));
			}
			if (AppData.deviceIsTablet(getActivity())) {
				DialogPickerUtilities maxPicker = DialogPickerUtilities
						.newInstance(typeIndex, txtNDL.getText().toString(),
								listData);
				maxPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
				// Passing typeIndex as the request code lets the dialog send its result to this
				// fragment's onActivityResult.
				maxPicker.setTargetFragment(this, typeIndex);
				maxPicker.show(getFragmentManager(), "MaxPicker");

			} else {
				showPicker(
						getActivity().getResources().getString(
								R.string.dive_dc_utis_algorithm), listData,
						txtNDL.getText().toString());
			}
			break;
		case R.id.layout_safety_stop_id:
			typeIndex = 2;

			if (AppData.deviceIsTablet(getActivity())) {
				listData = new ArrayList<String>();
				// The list is chosen from FrgMainDiveDC.mModelId alone, on tablets as well as
				// phones.
				if (FrgMainDiveDC.mModelId != AppConstants.C_VTX) {
					listData = Arrays.asList(getResources().getStringArray(
							R.array.dc_safety_stop_a300cs));
				} else {
					listData = Arrays.asList(getResources().getStringArray(
							R.array.dc_safety_stop_vtx));
				}

				DialogPickerUtilities maxPicker = DialogPickerUtilities
						.newInstance(typeIndex,
								txtSafetyStop.getText().toString(), listData);
				maxPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
				maxPicker.setTargetFragment(this, typeIndex);
				maxPicker.show(getFragmentManager(), "MaxPicker");

			} else {
				if (FrgMainDiveDC.mModelId != AppConstants.C_VTX) {
					showPicker(
							getActivity().getResources().getString(
									R.string.dive_dc_utis_safety),
							Arrays.asList(getResources().getStringArray(
									R.array.dc_safety_stop_a300cs)), txtSafetyStop.getText().toString());
				} else {
					showPicker(
							getActivity().getResources().getString(
									R.string.dive_dc_utis_safety),
							Arrays.asList(getResources().getStringArray(
									R.array.dc_safety_stop_vtx)), txtSafetyStop.getText().toString());
				}
			}
			break;
		case R.id.layout_safety_stop_time_id:
			typeIndex = 3;

			if (AppData.deviceIsTablet(getActivity())) {
				listData = Arrays.asList(getResources().getStringArray(
						R.array.dc_stop_time));

				DialogPickerUtilities maxPicker = DialogPickerUtilities
						.newInstance(typeIndex,
								txtStopTime.getText().toString(), listData);
				maxPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
				maxPicker.setTargetFragment(this, typeIndex);
				maxPicker.show(getFragmentManager(), "MaxPicker");

			} else {
				showPicker(getActivity().getResources().getString(
						R.string.dive_dc_utis_time_safety), Arrays
						.asList(getResources().getStringArray(
								R.array.dc_stop_time)), txtStopTime.getText().toString());
			}
			break;
		case R.id.layout_safety_stop_depth_id:
			typeIndex = 4;

			if (AppData.deviceIsTablet(getActivity())) {
				listData = new ArrayList<String>();
				// A checked units box means feet. This reads the checkbox rather than valueUnits,
				// but the units listener keeps the two in step.
				if (cbUnitsMearsurement.isChecked()) {
					listData = Arrays.asList(getResources().getStringArray(
							R.array.dc_stop_depth_ft));
				} else {
					listData = Arrays.asList(getResources().getStringArray(
							R.array.dc_stop_depth_m));
				}

				DialogPickerUtilities maxPicker = DialogPickerUtilities
						.newInstance(typeIndex,
								txtStopDepth.getText().toString(), listData);
				maxPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
				maxPicker.setTargetFragment(this, typeIndex);
				maxPicker.show(getFragmentManager(), "MaxPicker");

			} else {
				if (cbUnitsMearsurement.isChecked()) {
					showPicker(
							getActivity().getResources().getString(
									R.string.dive_dc_utis_depth_safety),
							Arrays.asList(getResources().getStringArray(
									R.array.dc_stop_depth_ft)), txtStopDepth.getText().toString());
				} else {
					showPicker(
							getActivity().getResources().getString(
									R.string.dive_dc_utis_depth_safety),
							Arrays.asList(getResources().getStringArray(
									R.array.dc_stop_depth_m)), txtStopDepth.getText().toString());
				}
			}
			break;
		case R.id.layout_dive_rate_id:
			typeIndex = 5;

			if (AppData.deviceIsTablet(getActivity())) {
				listData = Arrays.asList(getResources().getStringArray(
						R.array.dc_sample_rate));

				DialogPickerUtilities maxPicker = DialogPickerUtilities
						.newInstance(typeIndex,
								txtSampleRate.getText().toString(), listData);
				maxPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
				maxPicker.setTargetFragment(this, typeIndex);
				maxPicker.show(getFragmentManager(), "MaxPicker");

			} else {
				showPicker(getActivity().getResources().getString(
						R.string.dive_dc_utis_rate), Arrays.asList(getResources()
						.getStringArray(R.array.dc_sample_rate)), txtSampleRate.getText().toString());
			}
			break;
		case R.id.layout_black_light_id:
			typeIndex = 6;

			if (AppData.deviceIsTablet(getActivity())) {
				listData = Arrays.asList(getResources().getStringArray(
						R.array.dc_back_light));

				DialogPickerUtilities maxPicker = DialogPickerUtilities
						.newInstance(typeIndex,
								txtBackLight.getText().toString(), listData);
				maxPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
				maxPicker.setTargetFragment(this, typeIndex);
				maxPicker.show(getFragmentManager(), "MaxPicker");

			} else {
				showPicker(getActivity().getResources().getString(
						R.string.dive_dc_utis_level), Arrays.asList(getResources()
						.getStringArray(R.array.dc_back_light)), txtBackLight.getText().toString());
			}
			break;
		case R.id.layout_unit_dim_id:
			typeIndex = 7;

			if (AppData.deviceIsTablet(getActivity())) {
				listData = Arrays.asList(getResources().getStringArray(
						R.array.dc_time_until_dim));

				DialogPickerUtilities maxPicker = DialogPickerUtilities
						.newInstance(typeIndex,
								txtUntilDim.getText().toString(), listData);
				maxPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
				maxPicker.setTargetFragment(this, typeIndex);
				maxPicker.show(getFragmentManager(), "MaxPicker");

			} else {
				showPicker(getActivity().getResources().getString(
						R.string.dive_dc_utis_dim), Arrays.asList(getResources()
						.getStringArray(R.array.dc_time_until_dim)), txtUntilDim.getText().toString());
			}
			break;
		case R.id.layout_dim_brightness_id:
			typeIndex = 8;

			if (AppData.deviceIsTablet(getActivity())) {
				listData = Arrays.asList(getResources().getStringArray(
						R.array.dc_dim_to_brightness));

				DialogPickerUtilities maxPicker = DialogPickerUtilities
						.newInstance(typeIndex,
								txtDimBrightness.getText().toString(), listData);
				maxPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
				maxPicker.setTargetFragment(this, typeIndex);
				maxPicker.show(getFragmentManager(), "MaxPicker");

			} else {
				showPicker(getActivity().getResources().getString(
						R.string.dive_dc_utis_brightness), Arrays.asList(getResources()
						.getStringArray(R.array.dc_dim_to_brightness)), txtDimBrightness.getText().toString());
			}
			break;
		case R.id.layout_transmister01_id:
			// The value dialog opens only while the transmitter's checkbox is checked. Tapping an
			// unchecked row does nothing.
			if (cbTransmister01.isChecked()) {
				typeIndex = 9;
				showDialogTransmister(txtTransmister01.getText().toString()
						.trim(), typeIndex);
			}
			break;
		case R.id.layout_transmister02_id:
			if (cbTransmister02.isChecked()) {
				typeIndex = 10;
				showDialogTransmister(txtTransmister02.getText().toString()
						.trim(), typeIndex);
			}
			break;
		case R.id.layout_transmister03_id:
			if (cbTransmister03.isChecked()) {
				typeIndex = 11;
				showDialogTransmister(txtTransmister03.getText().toString()
						.trim(), typeIndex);
			}
			break;
		case R.id.layout_transmister04_id:
			if (cbTransmister04.isChecked()) {
				typeIndex = 12;
				showDialogTransmister(txtTransmister04.getText().toString()
						.trim(), typeIndex);
			}
			break;
		case R.id.txtCancel_id:
			// Cancel only hides the panel and leaves obj unchanged.
			layout_picker.startAnimation(animationDown);
			layout_picker.setVisibility(View.GONE);
			break;

		case R.id.txtSet_id:
			layout_picker.startAnimation(animationDown);
			layout_picker.setVisibility(View.GONE);

			// The picker value is an index into listData, which showPicker set to the list that
			// was just shown.
			switch (typeIndex) {
			case 1:
				txtNDL.setText(listData.get(numberDataPicker.getValue()));
				try {
					obj.put(DataPreferences.algorithm,
							numberDataPicker.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// The stop time panel appears only when the chosen label equals the on string.
				if (listData.get(numberDataPicker.getValue()).equals(msOn)) {
					layoutSafetyStop.setVisibility(View.VISIBLE);
				} else {
					layoutSafetyStop.setVisibility(View.GONE);
				}
				txtSafetyStop
						.setText(listData.get(numberDataPicker.getValue()));
				
				// The mode comes from the label: off is 0, timer on is 1, and any other label is 1
				// for C_VTX or 2 for other models. The code is 0 for off, 0x10 for timer on
				// outside C_VTX, and otherwise 0x30 combined with 0 for a stop time of 3 or 1 for
				// any other time. A stop time of 5 gives 0x31, which is 49.
				try {
					if (txtSafetyStop.getText().toString().equals(msOff)) {
						safetySop = 0; // off
					} else if (txtSafetyStop.getText().toString()
							.equals(msTimerOn)) {
						safetySop = 1;
					} else if (FrgDiveDCSettings.modelId == AppConstants.C_VTX) {
						safetySop = 1;
					} else {
						safetySop = 2;
					}

					if (safetySop == 0) {
						safetytime = 0;
					} else if (safetySop == 1) {
						if (FrgDiveDCSettings.modelId != AppConstants.C_VTX) {
							safetytime = 0x10;
						} else {

							// The current stop time label is parsed as an integer. If parsing
							// fails, the broad catch below leaves obj with its previous codes.
							int v_ = Integer.parseInt(txtStopTime.getText().toString().trim());
							switch (v_) {
							case 3:
								v_ = 0;
								break;
							default:
								v_ = 1;
								break;
							}
							safetytime = 0x30 | v_;
						}

					} else if (safetySop == 2) {
						int v__= Integer.parseInt(txtStopTime.getText().toString().trim());
						switch (v__) {
						case 3:
							v__ = 0;
							break;
						default:
							v__ = 1;
							break;
						}
						safetytime = 0x30 | v__;

					}
	
					// Both keys receive the same code, so safetyStopTime mirrors safetyStop after
					// this edit.
					obj.put(DataPreferences.safetyStop, safetytime);
					obj.put(DataPreferences.safetyStopTime, safetytime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// Uses the same encoding as case 2, but the stop time is taken from the newly
				// picked entry instead of from the label.
				txtStopTime.setText(listData.get(numberDataPicker.getValue()));
				try {
					if (txtSafetyStop.getText().toString().equals(msOff)) {
						safetySop = 0; // off
					} else if (txtSafetyStop.getText().toString()
							.equals(msTimerOn)) {
						safetySop = 1;
					} else if (FrgDiveDCSettings.modelId == AppConstants.C_VTX) {
						safetySop = 1;
					} else {
						safetySop = 2;
					}

					if (safetySop == 0) {
						safetytime = 0;
					} else if (safetySop == 1) {
						if (FrgDiveDCSettings.modelId != AppConstants.C_VTX) {
							safetytime = 0x10;
						} else {
							int v_ = Integer.parseInt(listData
									.get(numberDataPicker.getValue()));
							switch (v_) {					
							case 3:
								v_ = 0;
								break;
							default:
								v_ = 1;
								break;
							}
							safetytime = 0x30 | v_;
						}

					} else if (safetySop == 2) {
						int v_ = Integer.parseInt(listData
								.get(numberDataPicker.getValue()));
						switch (v_) {
						case 3:
							v_ = 0;
							break;
						default:
							v_ = 1;
							break;
						}
						safetytime = 0x30 | v_;
					}
					
					obj.put(DataPreferences.safetyStop, safetytime);
					obj.put(DataPreferences.safetyStopTime, safetytime);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				txtStopDepth.setText(listData.get(numberDataPicker.getValue()));

				try {
					// Feet labels become an index: values under 10 count as 10, then (d - 10) / 5
					// is taken, so 10, 15 and 20 give 0, 1 and 2, and 12 also gives 0. Metre
					// labels are stored as the number, which initData turns back into an index by
					// subtracting 3.
					safetydepth = Integer.parseInt(listData
							.get(numberDataPicker.getValue()));
					if (valueUnits == 0) { // FT.
						if (safetydepth < 10) {
							safetydepth = 10;
						}

						safetydepth = (safetydepth - 10) / 5;

						obj.put(DataPreferences.safetyStopDepth, safetydepth);
					} else {
						safetydepth_m = safetydepth;
						obj.put(DataPreferences.safetyStopDepth, safetydepth_m);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				txtSampleRate
						.setText(listData.get(numberDataPicker.getValue()));
				try {
					// Stores the picked index, which matches the way initData indexes
					// dc_sample_rate.
					obj.put(DataPreferences.diveRate,
							numberDataPicker.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 6:
				txtBackLight.setText(listData.get(numberDataPicker.getValue()));
				try {
					// Stores the label string itself, which matches the way initData shows back
					// light.
					obj.put(DataPreferences.blackLight,
							listData.get(numberDataPicker.getValue()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 7:
				txtUntilDim.setText(listData.get(numberDataPicker.getValue()));
				try {
					// The off label stores 0. A label such as 1:30 is split at the colon and
					// stored as 1 * 60 + 30 = 90, the reverse of the display in initData.
					if (listData.get(numberDataPicker.getValue()).equals(msOff)) {
						obj.put(DataPreferences.timeUntilDim, 0);
					} else {
						String[] time = listData
								.get(numberDataPicker.getValue()).split(":");
						obj.put(DataPreferences.timeUntilDim,
								(Integer.parseInt(time[0]) * 60)
										+ Integer.parseInt(time[1]));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 8:
				txtDimBrightness.setText(listData.get(numberDataPicker
						.getValue()));
				try {
					// Stored as the label string. initData parses it back and clamps it to the
					// range 1 to 60.
					obj.put(DataPreferences.dimToBrightness,
							listData.get(numberDataPicker.getValue()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Relies on onResume having run, because that sets objBase and obj. The nested obj is put back
	 * under utilitiesSetting before the document is serialized and stored.
	 */
	public void saveUntilitiesSetting() {
		try {
			objBase.put(DataPreferences.utilitiesSetting, obj);
			DataPreferences.setUtilitiesSetting(objBase.toString(),
					getActivity());
		} catch (JSONException e) {
		}
	}

	private void showPicker(String title, List<String> data,
			String txtSelected) {
		// The panel animates in only when it is hidden. Opening it again while it is visible just
		// swaps its title and list.
		if (!layout_picker.isShown()) {
			layout_picker.startAnimation(animationUp);
			layout_picker.setVisibility(View.VISIBLE);
			timePicker.setVisibility(View.GONE);
			datePicker.setVisibility(View.GONE);
			numberDataPicker.setVisibility(View.VISIBLE);
		}
		txtTitlePicker.setText(title);

		// Clearing the displayed values before the new range is set keeps the old array from being
		// checked against a larger range, and the new labels are attached once the range fits
		// them.
		numberDataPicker.setDisplayedValues(null);
		listData = data;
		numberDataPicker.setMinValue(0);
		numberDataPicker.setMaxValue(listData.size() - 1);
		numberDataPicker.setDisplayedValues(listData
				.toArray(new String[listData.size()]));
		
		// The current label is looked up by its trimmed text. An empty label leaves the picker on
		// its previous value.
		if (!TextUtils.isEmpty(txtSelected)) {
			numberDataPicker.setValue(listData.indexOf(txtSelected.trim()));
		}
		
	}

	/**
	 * Results come from the dialogs registered with setTargetFragment. The switch uses typeIndex,
	 * which was passed as the request code when the dialog was shown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// KEY_VALUE defaults to -1 when it is absent. For cases 1 to 8 it is an index into
		// listData, which the tablet branches set before showing the dialog; for cases 9 to 12 it
		// is stored as the transmitter value itself.
		int value = data.getIntExtra("KEY_VALUE", -1);

		switch (typeIndex) {
		case 1:
			txtNDL.setText(listData.get(value));
			try {
				obj.put(DataPreferences.algorithm, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// Applies the same panel visibility and safety stop encoding as case 2 of the Set
			// handler, with the dialog's index in place of the picker value.
			if (listData.get(value).equals(msOn)) {
				layoutSafetyStop.setVisibility(View.VISIBLE);
			} else {
				layoutSafetyStop.setVisibility(View.GONE);
			}
			txtSafetyStop.setText(listData.get(value));
			
			try {
				
				if (txtSafetyStop.getText().toString().equals(msOff)) {
					safetySop = 0; // off
				} else if (txtSafetyStop.getText().toString()
						.equals(msTimerOn)) {
					safetySop = 1;
				} else if (FrgDiveDCSettings.modelId == AppConstants.C_VTX) {
					safetySop = 1;
				} else {
					safetySop = 2;
				}

				if (safetySop == 0) {
					safetytime = 0;
				} else if (safetySop == 1) {
					if (FrgDiveDCSettings.modelId != AppConstants.C_VTX) {
						safetytime = 0x10;
					} else {
						// As in the Set handler, the stop time label must parse as an integer, and
						// a failure is caught by the broad catch below.
						int v_ = Integer.parseInt(txtStopTime.getText().toString().trim());
						switch (v_ ) {
						case 3:
							v_ = 0;
							break;
						default:
							v_ = 1;
							break;
						}
						safetytime = 0x30 | v_;
					}

				} else if (safetySop == 2) {
					int v__ = Integer.parseInt(txtStopTime.getText().toString().trim());
					switch (v__) {
					case 3:
						v__ = 0;
						break;
					default:
						v__ = 1;
						break;
					}
					safetytime = 0x30 | v__;
				}
	
				obj.put(DataPreferences.safetyStop, safetytime);
				obj.put(DataPreferences.safetyStopTime, safetytime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			// Encodes like case 3 of the Set handler, taking the stop time from the chosen entry.
			txtStopTime.setText(listData.get(value));
			try {

				if (txtSafetyStop.getText().toString().equals(msOff)) {
					safetySop = 0; // off
				} else if (txtSafetyStop.getText().toString()
						.equals(msTimerOn)) {
					safetySop = 1;
				} else if (FrgDiveDCSettings.modelId == AppConstants.C_VTX) {
					safetySop = 1;
				} else {
					safetySop = 2;
				}

				if (safetySop == 0) {
					safetytime = 0;
				} else if (safetySop == 1) {
					if (FrgDiveDCSettings.modelId != AppConstants.C_VTX) {
						safetytime = 0x10;
					} else {
						int v_1 = Integer.parseInt(listData
								.get(value));
						switch (v_1) {
						case 3:
							v_1 = 0;
							break;
						default:
							v_1 = 1;
							break;
						}
						safetytime = 0x30 | v_1;
					}

				} else if (safetySop == 2) {
					int v_2 = Integer.parseInt(listData.get(value));
					switch (v_2) {
					case 3:
						v_2 = 0;
						break;
					default:
						v_2 = 1;
						break;
					}
					safetytime = 0x30 | v_2;
				}

				obj.put(DataPreferences.safetyStop, safetytime);
				obj.put(DataPreferences.safetyStopTime, safetytime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			txtStopDepth.setText(listData.get(value));

			try {
				// Uses the same feet index rule and metre storage as case 4 of the Set handler.
				safetydepth = Integer.parseInt(listData.get(value));
				if (valueUnits == 0) { // FT.
					if (safetydepth < 10) {
						safetydepth = 10;
					}

					safetydepth = (safetydepth - 10) / 5;

					obj.put(DataPreferences.safetyStopDepth, safetydepth);
				} else {
					safetydepth_m = safetydepth;
					obj.put(DataPreferences.safetyStopDepth, safetydepth_m);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			txtSampleRate.setText(listData.get(value));
			try {
				// Stores the chosen index, matching the lookup in dc_sample_rate.
				obj.put(DataPreferences.diveRate, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			txtBackLight.setText(listData.get(value));
			try {
		
				obj.put(DataPreferences.blackLight, listData.get(value));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			txtUntilDim.setText(listData.get(value));
			try {
				if (listData.get(value).equals(msOff)) {
					obj.put(DataPreferences.timeUntilDim, 0);
				} else {
					// Converts a H:MM style label into first part * 60 + second part, so 2:00
					// gives 120.
					String[] time = listData.get(value).split(":");
					obj.put(DataPreferences.timeUntilDim,
							(Integer.parseInt(time[0]) * 60)
									+ Integer.parseInt(time[1]));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 8:
			txtDimBrightness.setText(listData.get(value));
			try {
				obj.put(DataPreferences.dimToBrightness, listData.get(value));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 9:
			// The entered number is shown as text and stored as an int in obj.
			txtTransmister01.setText(String.valueOf(value));
			try {
				obj.put(DataPreferences.transmister1Value, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 10:
			txtTransmister02.setText(String.valueOf(value));
			try {
				obj.put(DataPreferences.transmister2Value, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 11:
			txtTransmister03.setText(String.valueOf(value));
			try {
				obj.put(DataPreferences.transmister3Value, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 12:
			txtTransmister04.setText(String.valueOf(value));
			try {
				obj.put(DataPreferences.transmister4Value, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The index is used both as the dialog's argument and as its request code. onClick sets
	 * typeIndex to the same number just before this call, so onActivityResult picks the matching
	 * transmitter case.
	 */
	private void showDialogTransmister(String value, int index) {
		DialogInputTransmister mDialog = DialogInputTransmister.newInstance(
				getActivity(), value, index);
		mDialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);

		mDialog.setTargetFragment(this, index);

		mDialog.show(getFragmentManager(), "DialogThanks");
	}
}

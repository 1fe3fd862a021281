/*
 * Lets the user view and edit one day's punch: check-in and check-out times, location, and the
 * split between work and absent time. onCreate reads the date and a mode from the starting Intent
 * and hides or locks controls by mode. It then asks APIClient for that date's punch, and the
 * callback fills the punch field and wires the seek bar, so punch is null until that callback
 * runs. Time pickers, the seek bar and the location result all change that same punch. The submit
 * button sends it with updatePunch or createPunch, depending on whether it has an id.
 */
package com.valbedor.seamlesstime.activities;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valbedor.seamlesstime.APIClient.APICallback;
import com.valbedor.seamlesstime.APIClient.APIClient;
import com.valbedor.seamlesstime.Models.ApproveStatus;
import com.valbedor.seamlesstime.Models.Punch;
import com.valbedor.seamlesstime.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddWorkTimeActivity extends Activity {

	private Button buttonLocation;
	private Button buttonDate;
	private Button buttonInTime;
	private Button buttonOutTime;
	private Button buttonWorkTime;
	private Button buttonAbsentTime;
	private Button buttonSubmit;

	private ProgressBar progressBar;
	private SeekBar seekBar;
	private TextView tv1;

	/**
	 * Shared by every handler below; assigned only in the getPunchForDate callback, either to the
	 * fetched punch or to a fresh Punch(date).
	 */
	private Punch punch;

	/**
	 * Date string from the Intent extra "date"; getDateFromString parses it with the yyyy-MM-dd
	 * pattern, so it is expected in that form.
	 */
	private String date;

	private PunchEditModes mode;
	/**
	 * Scratch calendar reused by both time pickers: set to the current in or out time before a
	 * dialog opens, then reset to the punch date once a time is picked.
	 */
	Calendar dateAndTime = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_work_time);
		buttonLocation = (Button) this.findViewById(R.id.buttonLocation);
		buttonDate = (Button) this.findViewById(R.id.buttonSelecDate);
		buttonInTime = (Button) this.findViewById(R.id.buttonInTime);
		buttonOutTime = (Button) this.findViewById(R.id.buttonOutTime);
		buttonWorkTime = (Button) this.findViewById(R.id.buttonWorkTime);
		buttonAbsentTime = (Button) this.findViewById(R.id.buttonAbsentTime);
		buttonSubmit = (Button) this.findViewById(R.id.buttonSubmit);
		progressBar = (ProgressBar) this.findViewById(R.id.progressPunch);
		seekBar = (SeekBar) this.findViewById(R.id.seekBarChangeTime);

		tv1 = (TextView) this.findViewById(R.id.textView01);
		tv1.setText("<>");

		Intent intent = this.getIntent();
		date = intent.getStringExtra("date");
		// the extra holds the index into values(), not the raw value
		mode = PunchEditModes.values()[intent.getIntExtra("mode",
				PunchEditModes.EDIT_PUNCH.ordinal())];

		LinearLayout layoutDate = (LinearLayout) this
				.findViewById(R.id.layoutDate);
		LinearLayout layoutInTime = (LinearLayout) this
				.findViewById(R.id.layoutInTime);
		LinearLayout layoutOutTime = (LinearLayout) this
				.findViewById(R.id.layoutOutTime);
		LinearLayout layoutWorkTime = (LinearLayout) this
				.findViewById(R.id.layoutWorkTimeSelector);

		// Modes only hide or dim controls: START_NOW hides the date, out-time and work-time rows,
		// EDIT_START locks the out time, and both FINISH modes lock the in time.
		if (mode == PunchEditModes.START_NOW) {
			layoutDate.setVisibility(View.GONE);
			layoutOutTime.setVisibility(View.GONE);
			layoutWorkTime.setVisibility(View.GONE);
			this.setTitle("Set check-in time");
		}

		if (mode == PunchEditModes.EDIT_START) {
			buttonOutTime.setEnabled(false);
			buttonOutTime.setAlpha(0.5f);
			this.setTitle("Set check-in time");
		}

		if (mode == PunchEditModes.FINISH_NOW) {
			buttonInTime.setEnabled(false);
			buttonInTime.setAlpha(0.5f);
			this.setTitle("Set check-out time");
		}

		if (mode == PunchEditModes.EDIT_FINISH) {
			buttonInTime.setEnabled(false);
			buttonInTime.setAlpha(0.5f);
			this.setTitle("Set check-out time");
		}

		if (mode != PunchEditModes.EDIT_PUNCH) {
			layoutDate.setVisibility(View.GONE);
		}

		// Submit stays hidden until the punch arrives, so it cannot be pressed while punch is
		// still null.
		progressBar.setVisibility(View.VISIBLE);
		buttonSubmit.setVisibility(View.GONE);

		APIClient.getInstance().getPunchForDate(this.date, new APICallback() {

			@Override
			public void callback(boolean success, Object object,
					String description) {
				progressBar.setVisibility(View.GONE);
				buttonSubmit.setVisibility(View.VISIBLE);
				// A failed lookup is treated as no punch for that day: a new Punch is built for
				// the date and the button reads SUBMIT; buttonSubmitClick later picks create or
				// update by whether punch.id is set.
				if (success) {
					punch = (Punch) object;
					buttonSubmit.setText("APPLY");
				} else {
					punch = new Punch(date);
					buttonSubmit.setText("SUBMIT");
				}

				// get default location
				if (APIClient.getInstance().settings != null) {
					buttonLocation
							.setText(APIClient.getInstance().settings.defaultLocation.name);
				}

				// in/out time
				if (punch.inTime != null) {
					buttonInTime.setText(punch.inTimeString());
				}
				if (punch.outTime != null) {
					buttonOutTime.setText(punch.outTimeString());
				}

				// This runs after the mode checks, so it sets the final alpha of the in-time
				// button, full only while the in time is not approved; the enabled state stays as
				// the mode left it.
				if (punch.inApproved == ApproveStatus.approvedNone) {
					buttonInTime.setAlpha(1F);
				} else {
					buttonInTime.setAlpha(0.5F);
				}

				if (punch.id == null) {

				}

				// In FINISH_NOW the out time defaults to the moment the punch loaded, before
				// calculatePercents recomputes work time below.
				if (mode == PunchEditModes.FINISH_NOW) {
					punch.outTime = new Date();
					buttonOutTime.setText(punch.outTimeString());
					setTitle("Set check-out time");
				}

				// work/absent time
				buttonWorkTime.setText(punch.workTimeString());
				buttonAbsentTime.setText(punch.absentTimeString());

				// The listener is registered only once punch exists, since it writes straight into
				// it.
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					// При изменении положения ползунка пересчитываем рабочее
					// время и время отсутствия
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The bar measures the absent share, so progress 30 sets a work percent of
						// 70.
						punch.setWorkTimePercent(100 - progress);
						buttonWorkTime.setText(punch.workTimeString());
						buttonAbsentTime.setText(punch.absentTimeString());

					}

					// Уведомление о начале перемещения ползунка
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// Уведомление об окончании перемещения ползунка
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

				// Positions the bar to match the loaded punch and refreshes both time labels from
				// calculateWorkTime's result.
				calculatePercents();

			}
		});

		// The date is display-only: it comes from the Intent and the button stays disabled.
		buttonDate.setText(date);
		buttonDate.setEnabled(false);
	}

	/**
	 * Recomputes work and absent time and sets the bar to 100 minus the work percentage: 6 h work
	 * and 2 h absent give 6/8*100 = 75, so progress 25. If both are zero the ratio is NaN, the int
	 * cast yields 0, and progress becomes 100. A changed progress can fire the seek-bar listener,
	 * which then calls setWorkTimePercent with the matching share.
	 */
	private void calculatePercents(){
		this.punch.calculateWorkTime();
		long fullTime = punch.workTime + punch.absentTime;
		seekBar.setProgress(100 - (int) (punch.workTime / (double) (fullTime) * 100));
		buttonWorkTime.setText(punch.workTimeString());
		buttonAbsentTime.setText(punch.absentTimeString());
	}

	public void bSelectDateClick(View view) {

	}

	/**
	 * Opens a 24-hour picker at the current in time unless it is approved, in which case only a
	 * toast appears. The picked hour and minute are applied to the punch date from the Intent,
	 * then work time and the bar are recomputed.
	 */
	public void inTimeClick(View view) {
		if (this.punch.inApproved == ApproveStatus.approvedNone) {
			dateAndTime.setTime(this.punch.inTime);
			TimePickerDialog dialog;
			dialog = new TimePickerDialog(AddWorkTimeActivity.this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							Date punchDate = getDateFromString(date);
							dateAndTime.setTime(punchDate);
							dateAndTime.set(Calendar.HOUR, hourOfDay);
							dateAndTime.set(Calendar.MINUTE, minute);
							buttonInTime.setText(getStringFromDate(dateAndTime
									.getTime()));
							punch.inTime = dateAndTime.getTime();
							punch.calculateWorkTime();
							calculatePercents();
						}
					}, dateAndTime.get(Calendar.HOUR_OF_DAY),
					dateAndTime.get(Calendar.MINUTE), true);
			dialog.show();
		} else {
			Toast toast = Toast
					.makeText(getApplicationContext(),
							"You cannot change values that are already approved",
							Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Parses with US locale; on a ParseException it prints the trace and returns null.
	 */
	private Date getDateFromString(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				java.util.Locale.US);
		Date resultDate = null;

		try {
			resultDate = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return resultDate;
	}

	/**
	 * Date plus 12-hour clock with an AM/PM marker; this is the text the time buttons show after a
	 * pick.
	 */
	private String getStringFromDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd hh:mm a", java.util.Locale.US)
				.format(date);
	}

	/**
	 * The picker is seeded from the stored out time, or from the current time if none is set yet.
	 */
	public void buttonOutTimeClick(View view) {
		if (this.punch.outTime != null) {
			dateAndTime.setTime(this.punch.outTime);
		} else {
			dateAndTime.setTime(new Date()); // current date/time
		}

		if (this.punch.outApproved == ApproveStatus.approvedNone) {
			TimePickerDialog dialog;
			dialog = new TimePickerDialog(AddWorkTimeActivity.this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							Date punchDate = getDateFromString(date);
							dateAndTime.setTime(punchDate);
							dateAndTime.set(Calendar.HOUR, hourOfDay);
							dateAndTime.set(Calendar.MINUTE, minute);
							// check-out before check-in means the next day
							if (dateAndTime.getTime().getTime() < punch.inTime
									.getTime()) {
								// For example, in at 22:00 and out picked as 06:00 give an earlier
								// time on the same date, so out becomes 06:00 the next day. The
								// comparison relies on punch.inTime being set.
								dateAndTime.add(Calendar.DAY_OF_YEAR, 1);
							}

							buttonOutTime.setText(getStringFromDate(dateAndTime
									.getTime()));
							punch.outTime = dateAndTime.getTime();
							punch.calculateWorkTime();
							calculatePercents();
						}
					}, dateAndTime.get(Calendar.HOUR_OF_DAY),
					dateAndTime.get(Calendar.MINUTE), true);
			dialog.show();
		} else {
			Toast toast = Toast
					.makeText(getApplicationContext(),
							"You cannot change values that are already approved",
							Toast.LENGTH_LONG);
			toast.show();
		}
	}

	

	/**
	 * Both paths hide submit during the call, restore it in the callback, close the screen on
	 * success and show the server's description on failure.
	 */
	public void buttonSubmitClick(View view) {
		progressBar.setVisibility(View.VISIBLE);
		buttonSubmit.setVisibility(View.GONE);

		if (this.punch.id != null) {
			APIClient.getInstance().updatePunch(this.punch, new APICallback() {

				@Override
				public void callback(boolean success, Object object,
						String description) {
					progressBar.setVisibility(View.GONE);
					buttonSubmit.setVisibility(View.VISIBLE);
					if (success) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"Your work day successfully updated!",
								Toast.LENGTH_LONG);
						toast.show();
						finish();
					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								description, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			});
		} else {
			APIClient.getInstance().createPunch(this.punch, new APICallback() {

				@Override
				public void callback(boolean success, Object object,
						String description) {
					progressBar.setVisibility(View.GONE);
					buttonSubmit.setVisibility(View.VISIBLE);
					if (success) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"Your work day successfully updated!",
								Toast.LENGTH_LONG);
						toast.show();
						finish();
					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								description, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			});
		}
	}

	/**
	 * Starts CalendarActivity as a new screen rather than finishing this one.
	 */
	private void goBack() {
		Intent resultIntent = new Intent(this, CalendarActivity.class);
		startActivity(resultIntent);
	}

	/**
	 * Request code 0; the chosen location comes back through onActivityResult.
	 */
	public void selectLocationClick(View view) {
		Intent resultIntent = new Intent(this, SelectLocationActivity.class);
		startActivityForResult(resultIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 with "id" and "name" extras is what SelectLocationActivity sets when a row
		// is tapped; any other code, such as RESULT_CANCELED from backing out, leaves the location
		// unchanged.
		if (resultCode == 1) {
			this.punch.locationId = data.getStringExtra("id");
			buttonLocation.setText(data.getStringExtra("name"));
		}
	}

}

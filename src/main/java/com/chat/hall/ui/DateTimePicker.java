/*
 * Builds a date-and-time chooser from a month calendar grid and two scrolling hour and minute
 * wheels. A hidden DatePicker and two NumberPickers, never added to the layout, hold the chosen
 * values. The calendar and wheels write into them, and formatDateTime reads them back. The outer
 * refresh copies the stored values into the calendar's displayed month and the wheel positions.
 * onMeasure places the calendar and time panel side by side, or stacks them when the space is
 * narrow or the text is large.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Locale;
import java.util.function.IntConsumer;

final class DateTimePicker extends LinearLayout {
  /**
   * Together with the two NumberPickers, these hold the current selection; the visible views only
   * read and update them.
   */
  final DatePicker datePicker;
  private final NumberPicker hourPicker;
  private final NumberPicker minutePicker;
  final CalendarView calendarView;
  final LinearLayout timePanel;
  final TextView timeLabel;
  final WheelView hourWheel;
  final WheelView minuteWheel;
  private boolean vertical;

  /**
   * initialValues holds year, 1-based month, day, hour and minute, in that order.
   */
  DateTimePicker(Context context, int[] initialValues) {
    super(context);
    setGravity(Gravity.BOTTOM);
    setClipChildren(false);
    setMinimumHeight(dpToPx(252));
    // Top and bottom padding are both 12.5dp, but the bottom is computed as 25dp minus 12.5dp
    // after each is rounded to pixels.
    setPadding(0, dpToPx(12.5f), dpToPx(4), dpToPx(25) - dpToPx(12.5f));
    datePicker = new DatePicker(context);
    // DatePicker months are 0-based, so the 1-based input month is shifted down by one.
    datePicker.init(initialValues[0], initialValues[1] - 1, initialValues[2], null);
    // Hour and minute are clamped here, so an out-of-range input such as 25 becomes 23.
    hourPicker = createPicker(context, 23, Math.max(0, Math.min(23, initialValues[3])));
    minutePicker = createPicker(context, 59, Math.max(0, Math.min(59, initialValues[4])));
    // Must come after datePicker, because the CalendarView constructor reads the min and max dates
    // from it.
    calendarView = new CalendarView(context);
    timePanel = new LinearLayout(context);
    timePanel.setOrientation(VERTICAL);
    timeLabel = createLabel("", UiRes.ColorRes.textPrimary);
    timeLabel.setGravity(Gravity.CENTER);
    timePanel.addView(timeLabel, new LayoutParams(-1, labelHeight()));
    LinearLayout wheels = new LinearLayout(context);
    // Each wheel reports the wrapped index it lands on, and that index is stored straight into the
    // matching NumberPicker.
    hourWheel = new WheelView(context, 24, value -> applyHour(this, value));
    minuteWheel = new WheelView(context, 60, value -> applyMinute(this, value));
    wheels.addView(hourWheel, new LayoutParams(0, -2, 1));
    wheels.addView(minuteWheel, new LayoutParams(0, -2, 1));
    timePanel.addView(wheels, new LayoutParams(-1, -2));
    addView(calendarView);
    addView(timePanel);
    // CalendarView.displayed stays null until this call sets it, so the calendar must not be
    // refreshed before this point.
    refresh();
  }

  /**
   * The static helpers from here through dayKeyOf only forward to instance or static members;
   * lambdas and inner classes call them with an explicit outer instance.
   */
  private static void applyMinute(DateTimePicker picker, int value) {
    picker.setMinute(value);
  }

  private static void applyHour(DateTimePicker picker, int value) {
    picker.setHour(value);
  }

  private static int toPx(DateTimePicker picker, float value) {
    return picker.dpToPx(value);
  }

  private static GradientDrawable createRoundedBackground(DateTimePicker picker, int colorId, float value) {
    return picker.createRoundedBackground(colorId, value);
  }

  private static int getLabelHeight(DateTimePicker picker) {
    return picker.labelHeight();
  }

  private static TextView createLabel(DateTimePicker picker, String value, int colorId) {
    return picker.createLabel(value, colorId);
  }

  private static int getTextHeight(DateTimePicker picker) {
    return picker.measureTextHeight();
  }

  private static Calendar calendarFor(int year, int month, int day) {
    return createCalendar(year, month, day);
  }

  private static int dayKeyOf(Calendar calendar) {
    return computeDayKey(calendar);
  }

  /**
   * All fields are cleared and the time is set to 12:00:00, so calendars built here carry no
   * leftover time from the current moment.
   */
  private static Calendar createCalendar(int year, int month, int day) {
    Calendar calendar = Calendar.getInstance(Locale.US);
    calendar.clear();
    calendar.set(year, month, day, 12, 0, 0);
    return calendar;
  }

  // Ordered key for comparing calendar days.
  private static int computeDayKey(Calendar calendar) {
    // 372 is 12 × 31, so no month or day value can overflow into the next field. For example, year
    // 2024, month index 2, day 5 gives 752928 + 62 + 5 = 752995. Keys are ordered but not
    // consecutive, so their differences do not count days.
    return calendar.get(Calendar.YEAR) * 372
      + calendar.get(Calendar.MONTH) * 31
      + calendar.get(Calendar.DAY_OF_MONTH);
  }

  private int dpToPx(float value) {
    return HallViewFactory.dpToPx(getContext(), value);
  }

  /**
   * Runs on every selection change from the hour wheel, including changes made during a drag, so
   * the label follows the scroll.
   */
  private void setHour(int value) {
    hourPicker.setValue(value);
    updateTimeLabel();
  }

  private void setMinute(int value) {
    minutePicker.setValue(value);
    updateTimeLabel();
  }

  /**
   * The calendar jumps to the month of the stored date. The wheels only record their index and
   * position themselves on their next layout.
   */
  private void refresh() {
    calendarView.displayed = createCalendar(datePicker.getYear(), datePicker.getMonth(), 1);
    calendarView.refresh();
    hourWheel.setItem(hourPicker.getValue());
    minuteWheel.setItem(minutePicker.getValue());
    updateTimeLabel();
  }

  private GradientDrawable createRoundedBackground(int colorId, float value) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(ContextCompat.getColor(getContext(), colorId));
    drawable.setCornerRadius(dpToPx(value));
    return drawable;
  }

  private static NumberPicker createPicker(Context context, int maxValue, int value) {
    NumberPicker picker = new NumberPicker(context);
    picker.setMinValue(0);
    picker.setMaxValue(maxValue);
    picker.setWrapSelectorWheel(true);
    picker.setValue(value);
    return picker;
  }

  /**
   * At least 35dp; it grows past that when the font scale makes the text taller than 27dp.
   */
  private int labelHeight() {
    return Math.max(dpToPx(35), measureTextHeight() + dpToPx(8));
  }

  private TextView createLabel(String text, int colorId) {
    TextView label = HallViewFactory.createTextView(getContext(), text, 14, ContextCompat.getColor(getContext(), colorId));
    label.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    label.setIncludeFontPadding(false);
    label.setGravity(Gravity.CENTER);
    return label;
  }

  /**
   * Ascent-to-descent height of text at 14 units times scaledDensity, so cell, row and label sizes
   * built from it follow the user's font scale.
   */
  private int measureTextHeight() {
    Paint paint = new Paint();
    paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
    return metrics.descent - metrics.ascent;
  }

  private void updateTimeLabel() {
    timeLabel.setText(String.format(Locale.US, "%02d:%02d", hourPicker.getValue(), minutePicker.getValue()));
  }

  /**
   * The month is turned back to 1-based. Every field is zero-padded, giving year-month-day
   * hour:minute.
   */
  String formatDateTime() {
    return String.format(
      Locale.US,
      "%04d-%02d-%02d %02d:%02d",
      datePicker.getYear(),
      datePicker.getMonth() + 1,
      datePicker.getDayOfMonth(),
      hourPicker.getValue(),
      minutePicker.getValue()
    );
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Right padding is removed first, so the layout decision and the calendar width both use the
    // usable width.
    int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
    // Stacks vertically when the font scale pushed the day cells past their 26dp minimum, or when
    // less than 316dp is available. For example, 356dp usable and 26dp cells keeps the horizontal
    // layout.
    vertical = calendarView.dayGrid.cellSize > dpToPx(26) || availableWidth < dpToPx(316);
    setOrientation(vertical ? VERTICAL : HORIZONTAL);
    setGravity(vertical ? Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM);
    // Side by side, the calendar gives up 131dp: the time panel's 100dp width plus its 31dp left
    // margin. For example, 356dp usable leaves 225dp for the calendar.
    int calendarWidth = vertical ? availableWidth : availableWidth - dpToPx(131);
    calendarView.setLayoutParams(new LayoutParams(calendarWidth, -2));
    LayoutParams params = new LayoutParams(dpToPx(100), -2);
    params.gravity = vertical ? Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM;
    if (vertical) {
      params.topMargin = dpToPx(16);
    } else {
      params.leftMargin = dpToPx(31);
    }
    timePanel.setLayoutParams(params);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Same array layout as the constructor. Unlike the constructor, hour and minute are passed on
   * without clamping.
   */
  void setDateTime(int[] values) {
    datePicker.updateDate(values[0], values[1] - 1, values[2]);
    hourPicker.setValue(values[3]);
    minutePicker.setValue(values[4]);
    refresh();
  }

  /**
   * Shows one month at a time inside the DatePicker's min/max range. Its header has previous and
   * next arrows, and the day grid below selects a date.
   */
  final class CalendarView extends LinearLayout {
    /**
     * Both bounds are read once in the constructor; later changes to the DatePicker's range are
     * not seen here.
     */
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();
    final TextView titleView;
    final ImageView prevButton;
    final ImageView nextButton;
    final FrameLayout headerFrame;
    final DayGridView dayGrid;
    Calendar displayed;

    CalendarView(Context context) {
      super(context);
      setOrientation(VERTICAL);
      setClipChildren(false);
      minDate.setTimeInMillis(datePicker.getMinDate());
      maxDate.setTimeInMillis(datePicker.getMaxDate());
      titleView = createLabel("", UiRes.ColorRes.textTitle);
      prevButton = createArrowButton(UiRes.DrawableIds.arrowPrevious, "上个月", -1);
      nextButton = createArrowButton(UiRes.DrawableIds.arrowNext, "下个月", 1);
      headerFrame = new FrameLayout(context) {
        // Half the title's text width plus 18dp, at least 68dp. It is the distance from the center
        // to each arrow's center.
        private int computeTitleWidth() {
          return Math.max(toPx(DateTimePicker.this, 68),
            (int) Math.ceil(titleView.getPaint().measureText(titleView.getText().toString()) / 2) + toPx(DateTimePicker.this, 18));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
          int centerX = getWidth() / 2;
          int distance = computeTitleWidth();
          int buttonSize = toPx(DateTimePicker.this, 34);
          // The arrows sit symmetrically around the center, so the title stays centered whatever
          // the frame width. The title then fills exactly the gap between them.
          prevButton.layout(centerX - distance - buttonSize / 2, 0, centerX - distance + buttonSize / 2, getHeight());
          nextButton.layout(centerX + distance - buttonSize / 2, 0, centerX + distance + buttonSize / 2, getHeight());
          titleView.layout(prevButton.getRight(), 0, nextButton.getLeft(), getHeight());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          // The title gets 2 × distance − 34dp, which is the gap between the arrows' inner edges.
          // With the 68dp minimum, that is 102dp.
          titleView.measure(
            View.MeasureSpec.makeMeasureSpec(Math.max(0, computeTitleWidth() * 2 - toPx(DateTimePicker.this, 34)), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY)
          );
        }
      };
      headerFrame.addView(titleView, new FrameLayout.LayoutParams(-1, -1));
      headerFrame.addView(prevButton, new FrameLayout.LayoutParams(toPx(DateTimePicker.this, 34), -1));
      headerFrame.addView(nextButton, new FrameLayout.LayoutParams(toPx(DateTimePicker.this, 34), -1));
      addView(headerFrame, new LayoutParams(-1, getLabelHeight(DateTimePicker.this)));
      dayGrid = new DayGridView(context);
      addView(dayGrid, new LayoutParams(-1, -2));
    }

    private DateTimePicker getOuter() {
      return DateTimePicker.this;
    }

    private ImageView createArrowButton(int drawableId, String contentDescription, int direction) {
      ImageView button = new ImageView(getContext());
      button.setImageResource(drawableId);
      button.setScaleType(ImageView.ScaleType.CENTER);
      button.setContentDescription(contentDescription);
      button.setOnClickListener(v -> onArrowClick(direction, v));
      return button;
    }

    private void onArrowClick(int direction, View v) {
      shiftMonth(direction);
    }

    /**
     * A month counts as available when any of its days falls inside the range: its last day is not
     * before minDate, and the given day is not after maxDate. Callers pass the first of the month.
     */
    private boolean isMonthAvailable(Calendar month) {
      Calendar lastDay = (Calendar) month.clone();
      lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));
      return dayKeyOf(lastDay) >= dayKeyOf(minDate) && dayKeyOf(month) <= dayKeyOf(maxDate);
    }

    /**
     * A move to a month outside the range does nothing, so a tap on a disabled arrow cannot leave
     * the range.
     */
    void shiftMonth(int delta) {
      Calendar candidate = (Calendar) displayed.clone();
      candidate.add(Calendar.MONTH, delta);
      if (!isMonthAvailable(candidate)) return;
      displayed = candidate;
      refresh();
    }

    void refresh() {
      Calendar minMonth = calendarFor(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), 1);
      Calendar maxMonth = calendarFor(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), 1);
      // Clamps displayed to the first and last allowed months, which also catches a stored date
      // outside the range.
      if (dayKeyOf(displayed) < dayKeyOf(minMonth)) displayed = minMonth;
      else if (dayKeyOf(displayed) > dayKeyOf(maxMonth)) displayed = maxMonth;
      titleView.setText(String.format(Locale.CHINA, "%04d年  %d月", displayed.get(Calendar.YEAR), displayed.get(Calendar.MONTH) + 1));
      // displayed is always the 1st of a month, so −1 then +2 checks the previous and then the
      // next month without day-of-month overflow.
      Calendar checkMonth = (Calendar) displayed.clone();
      checkMonth.add(Calendar.MONTH, -1);
      prevButton.setEnabled(isMonthAvailable(checkMonth));
      prevButton.setAlpha(prevButton.isEnabled() ? 1 : 0.3f);
      checkMonth.add(Calendar.MONTH, 2);
      nextButton.setEnabled(isMonthAvailable(checkMonth));
      nextButton.setAlpha(nextButton.isEnabled() ? 1 : 0.3f);
      dayGrid.populate();
    }

    /**
     * Lays out the seven weekday headers, followed by full weeks of day cells. The child order
     * sets each cell's row and column in onLayout.
     */
    final class DayGridView extends ViewGroup {
      final int cellSize;
      final int rowHeight;

      final int headerHeight;
      int rowCount;

      DayGridView(Context context) {
        super(context);
        setClipChildren(false);
        int textHeight = getTextHeight(DateTimePicker.this);
        // Each size has a dp minimum and grows with the measured text height. The outer onMeasure
        // reads cellSize to decide the orientation.
        cellSize = Math.max(toPx(DateTimePicker.this, 26), textHeight + toPx(DateTimePicker.this, 4));
        rowHeight = Math.max(toPx(DateTimePicker.this, 32), cellSize + toPx(DateTimePicker.this, 6));
        headerHeight = Math.max(toPx(DateTimePicker.this, 30), textHeight + toPx(DateTimePicker.this, 8));
      }

      /**
       * A tap on a leading or trailing day from a neighboring month also moves the calendar to
       * that month, because displayed is rebuilt from the new selection.
       */
      private void onDayClick(Calendar day, View v) {
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        displayed = calendarFor(getOuter().datePicker.getYear(), datePicker.getMonth(), 1);
        refresh();
      }

      void populate() {
        removeAllViews();
        String[] headers = {"日", "一", "二", "三", "四", "五", "六"};
        for (String header : headers) {
          addView(createLabel(DateTimePicker.this, header, UiRes.ColorRes.textWeekday));
        }
        // Number of blank leading columns, with Sunday as column 0, since DAY_OF_WEEK gives 1 for
        // Sunday.
        int firstWeekdayOffset = displayed.get(Calendar.DAY_OF_WEEK) - 1;
        // Ceiling of (offset + days) / 7. For example, a 31-day month starting on Saturday needs
        // (6 + 31 + 6) / 7 = 6 rows, and a 28-day month starting on Sunday needs 4.
        rowCount = (firstWeekdayOffset + displayed.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        Calendar date = (Calendar) displayed.clone();
        date.add(Calendar.DAY_OF_MONTH, -firstWeekdayOffset);
        // Repeats the computeDayKey formula using the DatePicker fields; the two must stay the
        // same for the selection to match.
        int selectedKey = datePicker.getYear() * 372 + datePicker.getMonth() * 31 + datePicker.getDayOfMonth();
        for (int i = 0; i < rowCount * 7; i++) {
          Calendar day = (Calendar) date.clone();
          boolean selected = dayKeyOf(day) == selectedKey;
          TextView label = createLabel(
            DateTimePicker.this,
            Integer.toString(day.get(Calendar.DAY_OF_MONTH)),
            selected ? android.R.color.white : (day.get(Calendar.MONTH) == displayed.get(Calendar.MONTH) ? UiRes.ColorRes.textPrimary : UiRes.ColorRes.textMuted)
          );
          if (selected) label.setBackground(createRoundedBackground(DateTimePicker.this, UiRes.ColorRes.selectedDayColor, 4));
          label.setSelected(selected);
          label.setTag(day);
          label.setContentDescription(String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
          // Days outside the min/max range are disabled rather than hidden, so the grid keeps full
          // weeks.
          label.setEnabled(dayKeyOf(day) >= dayKeyOf(minDate) && dayKeyOf(day) <= dayKeyOf(maxDate));
          label.setOnClickListener(v -> onDayClick(day, v));
          addView(label);
          date.add(Calendar.DAY_OF_MONTH, 1);
        }
        requestLayout();
      }

      @Override
      protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Spreads seven columns so the first starts at 0 and the last starts at width + 2dp −
        // cellSize. For example, width 225, cell 26 and 2dp = 2 gives a step of 33.5 and columns
        // at 0, 34, 67, 101, 134, 168 and 201.
        float cellWidth = (getWidth() + toPx(DateTimePicker.this, 2) - cellSize) / 6f;
        for (int i = 0; i < getChildCount(); i++) {
          int childLeft = Math.round(i % 7 * cellWidth);
          // The first seven children are headers, centered in headerHeight. Every later child goes
          // into day row i / 7 − 1, centered inside rowHeight.
          int childTop = i < 7 ? (headerHeight - cellSize) / 2 : headerHeight + (i / 7 - 1) * rowHeight + (rowHeight - cellSize) / 2;
          getChildAt(i).layout(childLeft, childTop, childLeft + cellSize, childTop + cellSize);
        }
      }

      @Override
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
          getChildAt(i).measure(
            View.MeasureSpec.makeMeasureSpec(cellSize, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(cellSize, View.MeasureSpec.EXACTLY)
          );
        }
        // Takes the full offered width whatever the spec mode. The height follows rowCount, so it
        // changes between 4-, 5- and 6-row months.
        setMeasuredDimension(
          View.MeasureSpec.getSize(widthMeasureSpec),
          headerHeight + rowCount * rowHeight
        );
      }
    }
  }

  /**
   * Scrolls a column of two-digit labels repeated three times. After each selection it recenters
   * on the middle copy, so the list appears endless. The selected item is the one aligned with the
   * top edge.
   */
  final class WheelView extends ScrollView {
    final int itemHeight;
    private final Runnable snapRunnable;
    private final int itemCount;
    private final LinearLayout itemContainer;
    private final IntConsumer onSelect;
    /**
     * Set around scrollTo and fling calls, so onScrollChanged ignores scrolls the code made
     * itself.
     */
    private boolean scrollingProgrammatically;
    private boolean touching;
    /**
     * Scrolling only works once the content has been laid out. While this is set, the target
     * position waits for onLayout, and scroll events and snaps are ignored.
     */
    private boolean pendingInit = true;
    private int selectedIndex;

    WheelView(Context context, int count, IntConsumer callback) {
      super(context);
      this.snapRunnable = () -> snapToNearest();
      itemCount = count;
      onSelect = callback;
      setVerticalScrollBarEnabled(false);
      itemHeight = Math.max(toPx(DateTimePicker.this, 32), getTextHeight(DateTimePicker.this) + toPx(DateTimePicker.this, 10));
      itemContainer = new LinearLayout(context);
      itemContainer.setOrientation(VERTICAL);
      // Three copies plus six extra items; with a six-item viewport, the largest scroll offset is
      // exactly 3 × count items.
      for (int i = 0; i < count * 3 + 6; i++) {
        FrameLayout item = new FrameLayout(context);
        TextView label = createLabel(DateTimePicker.this, String.format(Locale.US, "%02d", i % count), UiRes.ColorRes.textPrimary);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(-1, Math.max(toPx(DateTimePicker.this, 22), getTextHeight(DateTimePicker.this)), Gravity.CENTER);
        labelParams.setMargins(toPx(DateTimePicker.this, 5), 0, toPx(DateTimePicker.this, 5), 0);
        item.addView(label, labelParams);
        int index = i;
        item.setOnClickListener(v -> onItemClick(index, v));
        itemContainer.addView(item, new LinearLayout.LayoutParams(-1, itemHeight));
      }
      addView(itemContainer, new LayoutParams(-1, -2));
      setContentDescription(count == 24 ? "小时" : "分钟");
    }

    private void onItemClick(int index, View v) {
      selectItem(index);
    }

    /**
     * Maps any item or scroll index to 0..count−1, including negatives. For example, with 60
     * items, index −1 becomes 59 and index 125 becomes 5.
     */
    private int wrapIndex(int index) {
      return ((index % itemCount) + itemCount) % itemCount;
    }

    private void highlightItem(int index) {
      for (int i = 0; i < itemContainer.getChildCount(); i++) {
        FrameLayout item = (FrameLayout) itemContainer.getChildAt(i);
        View label = item.getChildAt(0);
        label.setBackground(i == index ? createRoundedBackground(DateTimePicker.this, UiRes.ColorRes.highlightColor, 4) : null);
      }
    }

    /**
     * Cancels any pending snap, then scrolls so the middle copy of the value sits at the top. The
     * value is reported every time, even if it did not change.
     */
    private void selectItem(int index) {
      removeCallbacks(snapRunnable);
      selectedIndex = wrapIndex(index);
      scrollingProgrammatically = true;
      scrollTo(0, (itemCount + selectedIndex) * itemHeight);
      // A zero-velocity fling replaces any fling still running, so momentum cannot carry the wheel
      // off the chosen item.
      fling(0);
      scrollingProgrammatically = false;
      highlightItem(itemCount + selectedIndex);
      onSelect.accept(selectedIndex);
    }

    /**
     * Skipped while a finger is down or before the first layout; otherwise the wheel settles on
     * the nearest whole item.
     */
    private void snapToNearest() {
      if (pendingInit || touching) return;
      selectItem(Math.round((float) getScrollY() / itemHeight));
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
      super.onScrollChanged(left, top, oldLeft, oldTop);
      // itemContainer can still be null here because ScrollView may report scrolls during
      // construction, before the field is set.
      if (scrollingProgrammatically || pendingInit || itemContainer == null) return;
      // Reports the value under the top edge as soon as it changes during a drag, not only after
      // the snap.
      int visibleIndex = Math.round((float) top / itemHeight);
      int wrapped = wrapIndex(visibleIndex);
      if (selectedIndex != wrapped) {
        selectedIndex = wrapped;
        onSelect.accept(selectedIndex);
      }
      highlightItem(visibleIndex);
      removeCallbacks(snapRunnable);
      if (!touching) {
        // Every scroll step restarts the 140ms timer, so the snap happens only after the scroll
        // has been still that long.
        postDelayed(snapRunnable, 140);
      }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
      super.dispatchDraw(canvas);
      // Only the 24-item hour wheel draws a 0.4dp divider at its right edge. It is offset by
      // scrollY because the canvas is in scrolled content coordinates.
      if (itemCount == 24) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(getContext(), UiRes.ColorRes.lineColor));
        float lineWidth = 0.4f * getResources().getDisplayMetrics().density;
        canvas.drawRect(getWidth() - lineWidth, getScrollY(), getWidth(), getScrollY() + getHeight(), paint);
      }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        touching = true;
        removeCallbacks(snapRunnable);
        // Stops an enclosing scroll container from taking over the vertical drag.
        getParent().requestDisallowInterceptTouchEvent(true);
      }
      if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
        touching = false;
        getParent().requestDisallowInterceptTouchEvent(false);
        removeCallbacks(snapRunnable);
        // Schedules a snap on release even when no later scroll event follows, such as a tap or a
        // still finger.
        postDelayed(snapRunnable, 140);
      }
      return super.dispatchTouchEvent(event);
    }

    /**
     * Does not call onSelect. It only stores the index and defers positioning to the next layout.
     */
    void setItem(int value) {
      removeCallbacks(snapRunnable);
      scrollingProgrammatically = true;
      fling(0);
      scrollingProgrammatically = false;
      selectedIndex = wrapIndex(value);
      pendingInit = true;
      requestLayout();
      invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
      removeCallbacks(snapRunnable);
      super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // Runs the deferred positioning only once per setItem and marks the target item.
      if (pendingInit) {
        pendingInit = false;
        scrollingProgrammatically = true;
        scrollTo(0, (itemCount + selectedIndex) * itemHeight);
        fling(0);
        scrollingProgrammatically = false;
        highlightItem(itemCount + selectedIndex);
      }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The height is forced to exactly six items whatever the parent offers.
      super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(itemHeight * 6, View.MeasureSpec.EXACTLY));
    }
  }
}

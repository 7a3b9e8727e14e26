/*
 * Builds the month grid for a ticket-booking calendar and handles taps on its cells. The main
 * constructor reads today's date and derives the list of bookable dates from a stored day count.
 * It then picks the shown month from an offset and fills a 42-cell array through getCalendar and
 * getweek, copying it into a 35- or 28-cell array when one or two week rows are blank. getView
 * draws each cell, marking today, bookable dates and holiday labels from the stored JiejiaData
 * rows. Its click handler writes the chosen date and weekday into the first stored BuyTickSelect
 * row, then either returns to the booking detail screen or opens SelectUpActivity. The field
 * date_flag holds the shown month's "yyyy-MM-" prefix between calls; getView appends a day to it
 * and resets it before returning.
 */
package com.nordetix.trans_island_android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.ui.SelectUpActivity;
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.utils.BuyDetailReturn;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.SpecialCalendar;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.DaysCount;
import com.nordetix.trans_island_android.vo.JiejiaData;
import com.nordetix.trans_island_android.vo.XianluData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日历 gridview 的适配器
 */
public class ClanderGridView extends BaseAdapter {
    private  boolean isLeapyear = false;  //是否为闰年
    private  int daysOfMonth = 0;      //某月的天数
    /**
     * Set by getCalendar from SpecialCalendar. It also serves as the grid index of the month's
     * first day, because getweek leaves exactly this many leading blank cells.
     */
    private  int dayOfWeek = 0;        //具体某一天是星期几
    private  int lastDaysOfMonth = 0;  //上一个月的总天数



    /**
     * Each cell holds either "" for a blank or the day number zero-padded to two digits, such as
     * "05" or "17". getView and the click handler index this full array by position whichever
     * trimmed copy is shown, and the constructor's blank-row checks read it directly.
     */
    private  String[] dayNumber = new String[42];  //一个gridview中的日期存入此数组中

    /**
     * Filled only when mark is 1; dayNumber2 is filled only when mark is 2. Otherwise both stay
     * with null entries and getCount, getItem and getView read dayNumber instead.
     */
    private String[] dayNumber1 =new String[35];//去掉一行空白后的日期存入此数组中
    private String[] dayNumber2 = new String[28];

    /**
     * Count of fully blank week rows found by the constructor, from 0 to 3; getCount, getItem and
     * getView pick their array from it.
     */
    private int mark=0;

    private SpecialCalendar sc =null;
    /**
     * The pattern has no zero padding, so the month and day parts of sysDate carry no leading
     * zero. getweek relies on this when it compares them with String.valueOf of the grid's year,
     * month and day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");

    /**
     * Grid index of today, set by getweek only when the shown month is the current month.
     * Otherwise it stays -1, so no cell matches it and no cell is labelled as today.
     */
    private int currentFlag = -1;     //用于标记当天
    private int current = -1;
    private int [] schDateTagFlag = null;  //存储当月所有的日程日期

    private String sysDate="";  //当前日期

    private String sys_year="";//当前年
    private String sys_month="";//当前月
    private String sys_day="";//当前日

    /**
     * Recomputed on each valid click from the cell's column, then sent with the intent and stored
     * after the date.
     */
    private String week_day="";//星期几

    /**
     * next_year and next_month identify the month on screen. next_day is set only inside the click
     * handler, from the tapped position.
     */
    private  int next_year=0;//下个月的年数
    private  int next_month=0; //下个月的月数
    private  int next_day=0;   //下个月的日数

    /**
     * Starts empty and is replaced by every stored JiejiaData row when that table exists. getView
     * matches each row's getDate() against a "yyyy-MM-dd" string.
     */
    private List<JiejiaData> jiejia_list=new ArrayList<JiejiaData>();

    private String date_flag="";
    private String linShi="";

    /**
     * current_check_data, current_check_month and current_check_year start at today and serve as a
     * cursor while check_date is built. After the constructor they hold the last bookable date.
     */
    private int current_check_data;
    private int current_check_month;
    private int current_check_year;

    private Activity activity;
    private DbUtils db;
    /**
     * Reloaded from the first stored row on every valid click; the click handler saves or updates
     * it.
     */
    private BuyTickSelect buy_select; //购票需要信息
    private XianluData xianlu;
    private  String[] check_date;

    /**
     * true selects the one-way path in the click handler, which hands back through
     * BuyDetailReturn.returnDetails. false selects the round-trip path, which checks the hosting
     * activity's back_flag extra.
     */
    private boolean flag; //标记是单程还是往返程功能

    /**
     * Reads today's date and the holiday rows. The main constructor calls it first, so sys_year,
     * sys_month, sys_day and db are ready before the grid is built.
     */
    public ClanderGridView(){
        Date date =new Date();
        sysDate=sdf.format(date);
        // Splitting "year-month-day" on "-" gives the three parts in that order, with no zero
        // padding.
        sys_year=sysDate.split("-")[0];
        // The month is normalised to its integer text so it matches String.valueOf(month) in
        // getweek.
        sys_month=Integer.valueOf(sysDate.split("-")[1])+"";
        sys_day=sysDate.split("-")[2];
        this.current_check_data = Integer.valueOf(sys_day);
        this.current_check_month = Integer.valueOf(sys_month);
        this.current_check_year = Integer.valueOf(sys_year);

        // Every later query in this class uses this handle. If the holiday table is missing,
        // jiejia_list stays the empty list and getView shows no holiday labels.
        db= MyApplication.getDataase();
        try {
            if (db.tableIsExist(JiejiaData.class)){
                jiejia_list= db.findAll(JiejiaData.class);

            }
        }catch (DbException e){
            e.printStackTrace();
        }

    }

    /**
     * offset is the number of months after the current month to display. flag is the one-way
     * marker kept in the flag field.
     */
    public ClanderGridView(Activity activity, int offset,XianluData xianlu,boolean flag){
        this();
        // The calendar helper must exist before the check_date loop and getCalendar, since both
        // call it.
        this.sc = new SpecialCalendar();
        this.activity=activity;
        this.xianlu=xianlu;

        try {
            if (db.tableIsExist(DaysCount.class)){
                DaysCount days=db.findFirst(DaysCount.class);
                // check_date holds one "yyyy-MM-dd" string per bookable day, starting with today;
                // the count comes from the first DaysCount row. With no row no day is bookable; a
                // value that is not an integer leaves check_date null, as a missing table does.
                check_date=new String[days==null?0:Integer.valueOf(days.getValue())];
                for (int i=0;i<check_date.length;i++){
                    StringBuffer sb=new StringBuffer();
                    // The first entry is today itself, with month and day padded to two digits.
                    if (i==0){
                        sb.append(sys_year+"-");
                        if (current_check_month<10){
                            sb.append("0"+current_check_month+"-");
                        }else{
                            sb.append(current_check_month+"-");
                        }

                        if (current_check_data<10){
                            sb.append("0"+current_check_data);
                        }else{
                            sb.append(current_check_data);
                        }
                    }else{
                        // When the next day would pass the month's length, the cursor moves to day
                        // 1 of the following month. Example: day 31 of a 31-day month gives day 01
                        // of the next month, and after month 12 the year advances and the month
                        // becomes 01.
                        if (current_check_data+1>sc.getDaysOfMonth(sc.isLeapYear(current_check_year),current_check_month)){
                            current_check_data = 1;
                            if (current_check_month+1>12){
                                current_check_year +=1;
                                current_check_month = 1;
                                if (current_check_data<10){
                                    sb.append(current_check_year+"-01-"+"0"+current_check_data);
                                }else {
                                    sb.append(current_check_year+"-01-"+current_check_data);
                                }

                            }else {
                                current_check_month+=1;
                                if (current_check_month<10){
                                    if (current_check_data<10){
                                        sb.append(current_check_year+"-0"+current_check_month+"-"+"0"+current_check_data);
                                    }else {
                                        sb.append(current_check_year+"-0"+current_check_month+"-"+current_check_data);
                                    }
                                }else {
                                    if (current_check_data<10){
                                        sb.append(current_check_year+"-"+current_check_month+"-"+"0"+current_check_data);
                                    }else {
                                        sb.append(current_check_year+"-"+current_check_month+"-"+current_check_data);
                                    }
                                }

                            }
                        }else{
                            // Otherwise the day advances within the same month and is zero-padded
                            // like the month.
                            current_check_data+=1;
                            if (current_check_data<10){
                                if (current_check_month<10){
                                    sb.append(current_check_year+"-0"+current_check_month+"-0"+current_check_data);
                                }else {
                                    sb.append(current_check_year+"-"+current_check_month+"-0"+current_check_data);
                                }
                            }else{
                                if (current_check_month<10){
                                    sb.append(current_check_year+"-0"+current_check_month+"-"+current_check_data);
                                }else {
                                    sb.append(current_check_year+"-"+current_check_month+"-"+current_check_data);
                                }
                            }

                        }
                    }
                    check_date[i]=sb.toString();
                }
            }
        }catch (DbException | NumberFormatException e){
            e.printStackTrace();
        }

        this.flag=flag;
        // next_year starts at the current year and advances only if the offset pushes the month
        // past 12.
        next_year=Integer.valueOf(sys_year);
        // The month offset is added to the current month; a sum of 13 or more rolls into next year.
        // Example: current month 11, offset 2 gives 13, so the year advances and the month becomes 1.
        next_month=Integer.valueOf(sys_month)+offset;
        if (next_month>=13){
            next_year+=1;
            next_month-=12;
        }
        // date_flag becomes the "yyyy-MM-" prefix of the shown month, for example "...-03-" for
        // month 3. getView appends day numbers to this prefix.
        if (next_month<10){
            date_flag=next_year+"-"+"0"+next_month+"-";
        }else {
            date_flag=next_year+"-"+next_month+"-";
        }
        // This fills dayNumber, dayOfWeek, daysOfMonth and currentFlag, all of which the blank-row
        // checks below and getView depend on.
        getCalendar(next_year,next_month);  //计算出后一个月 获得日历数

        // A row is treated as blank when its first and last cells are both empty, which is enough
        // because the day numbers sit in consecutive cells. Cells 0–6 form the top row, 28–34 the
        // fifth row and 35–41 the sixth row.
        if ("".equals(dayNumber[0])&"".equals(dayNumber[6])){
            mark++;
        }
        if ("".equals(dayNumber[35])&"".equals(dayNumber[41])){
            mark++;
        }
        if ("".equals(dayNumber[28])&"".equals(dayNumber[34])){
            mark++;
        }
        // With one blank row, the copy skips the top row when that is the blank one; otherwise it
        // keeps the first 35 cells, dropping the sixth row. Example: a 30-day month with dayOfWeek
        // 2 fills cells 2–31, so only cells 35–41 are blank and the first 35 cells are shown.
        if (mark==1){
            if ("".equals(dayNumber[0])&"".equals(dayNumber[6])){
                for (int i=0;i<dayNumber1.length;i++){
                    dayNumber1[i]=dayNumber[i+7];
                }
            }else{
                for (int i=0;i<dayNumber1.length;i++){
                    dayNumber1[i]=dayNumber[i];
                }
            }

        }else if (mark==2){

            // With two blank rows, the copy keeps 28 cells, shifted by 7 when the top row is
            // blank. Example: a 28-day month with dayOfWeek 0 fills cells 0–27, leaving both
            // bottom rows blank.
            if ("".equals(dayNumber[0])&"".equals(dayNumber[6])){
                for (int i=0;i<dayNumber2.length;i++){
                    dayNumber2[i]=dayNumber[i+7];
                }
            }else{
                for (int i=0;i<dayNumber2.length;i++){
                    dayNumber2[i]=dayNumber[i];
                }
            }


        }
    }


   @Override
    public int getCount() {
        // mark 0, and any value above 2, shows the full 42 cells.
        return mark==0?dayNumber.length:mark==1?dayNumber1.length:mark==2?dayNumber2.length:dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the stored string, so day cells come back zero-padded and blank cells as "".
        return mark==0?dayNumber[position]:mark==1?dayNumber1[position]:mark==2?dayNumber2[position]:dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

   /**
    * Keeps the cell's top label (day number), bottom label (holiday text) and clickable container.
    */
   class ViewHolder{
       TextView clander_up;
       TextView clander_down;
       RelativeLayout  li;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A layout is inflated only when there is no recycled view. The holder travels with the
        // view as its tag.
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(activity).inflate(R.layout.clander_gridview_content,parent,false);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The three views are looked up again on every call, for new and recycled cells alike.
        holder.clander_down=(TextView)convertView.findViewById(R.id.clander_down);
        holder.li=(RelativeLayout)convertView.findViewById(R.id.li);
        holder.clander_up=(TextView)convertView.findViewById(R.id.clander_up);
        // The display text drops one leading zero, so "05" shows as "5"; blank cells show "".
        if (mark==0){
            if (dayNumber[position].startsWith("0")){
               linShi="";
                linShi=dayNumber[position].substring(1);
                holder.clander_up.setText(linShi);
            }else{
                holder.clander_up.setText(dayNumber[position]);
            }

        }else if (mark==1){
            if (dayNumber1[position].startsWith("0")){
                linShi="";
                linShi=dayNumber1[position].substring(1);
                holder.clander_up.setText(linShi);
            }else{
                holder.clander_up.setText(dayNumber1[position]);
            }
        }else if (mark==2){
            if (dayNumber2[position].startsWith("0")){
                linShi="";
                linShi=dayNumber2[position].substring(1);
                holder.clander_up.setText(linShi);
            }else{
                holder.clander_up.setText(dayNumber2[position]);
            }
        }

        // Today's cell shows a red "今天" label in place of its number.
        if(currentFlag<=position){

            if (currentFlag==position){
                holder.clander_up.setTextColor(Color.argb(255, 233, 59, 28));
                holder.clander_up.setText("今天");
            }
        }
        // The cell's full "yyyy-MM-dd" date is built on date_flag. A date found in check_date gets
        // text_color on both labels, except today's cell, which keeps its red label.
        if ((null!=dayNumber[position])&(dayNumber[position].length()>0)){
            date_flag+=dayNumber[position];
            if (check_date!=null){
                for (int i=0;i<check_date.length;i++){
                    if (date_flag.equals(check_date[i])){
                        if (currentFlag==position){
                            holder.clander_up.setTextColor(Color.argb(255, 233, 59, 28));
                            holder.clander_up.setText("今天");
                        }else {
                            holder.clander_up.setTextColor(activity.getResources().getColor(R.color.text_color));
                            holder.clander_down.setTextColor(activity.getResources().getColor(R.color.text_color));
                        }
                    }
                }
            }

        }
        // Restoring the month prefix is needed because the holiday lookup and the click handler
        // expect date_flag to hold only "yyyy-MM-".
        date_flag="";

        if (next_month<10){
            date_flag=next_year+"-"+"0"+next_month+"-";
        }else {
            date_flag=next_year+"-"+next_month+"-";
        }

        // Holiday rows are matched by exact date string. Only rows whose getMark() is 2 make the
        // bottom label visible with the row's message.
        if ((null!=jiejia_list)&(jiejia_list.size()>0)&&(null!=dayNumber[position])&(dayNumber[position].length()>0)){

            date_flag+=dayNumber[position];
            for (int i=0;i<jiejia_list.size();i++){
                if (jiejia_list.get(i).getDate().equals(date_flag)){

                    if (jiejia_list.get(i).getMark()==2){
                        holder.clander_down.setVisibility(View.VISIBLE);
                        holder.clander_down.setText(jiejia_list.get(i).getMsg());
                    }
                }
            }

            // The prefix is reset again, so date_flag holds only "yyyy-MM-" whenever getView
            // returns.
            date_flag="";
            if (next_month<10){
                date_flag=next_year+"-"+"0"+next_month+"-";
            }else {
                date_flag=next_year+"-"+next_month+"-";
            }
        }

        // A final copy of the holder lets the click listener reach this cell's views.
        final ViewHolder holder1=holder;
        holder.li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At click time date_flag holds only the month prefix, because each getView call
                // resets it before returning.
                String date_store = date_flag;
                // Blank cells have empty text, so taps on them do nothing. Today's cell shows "今天"
                // and still passes this check.
                if (!"".equals(holder1.clander_up.getText().toString())) {
                    // Parsing and re-padding turns "05" into "05" and "17" into "17", so
                    // date_store has the same form as the check_date entries.
                    if (Integer.valueOf(dayNumber[position])<=9){
                        date_store += "0" + Integer.valueOf(dayNumber[position]);
                    }else{
                        date_store += Integer.valueOf(dayNumber[position]);
                    }


                    if (check_date!=null){
                        for (int i=0;i<check_date.length;i++){
                            if (date_store.equals(check_date[i])){

                                // The tapped cell is highlighted only when its date is bookable.
                                // The code below runs once for each matching check_date entry.
                                holder1.li.setBackgroundResource(R.drawable.btn_clandar);
                                holder1.clander_up.setTextColor(activity.getResources().getColor(R.color.white));
                                holder1.clander_down.setTextColor(activity.getResources().getColor(R.color.white));

                                // Only positions inside the month's run of days continue. Example:
                                // with start 3 and 30 days, positions 3 to 32 are accepted.
                                if ((position >= getStartPositon()) & (position <= getEndPosition())) {

                                    if (currentFlag==-1){
                                        // The day number is derived from the position. Example:
                                        // start 3 and position 10 give day 8.
                                        next_day = position - getStartPositon() + 1;
                                    }else {
                                        next_day = position - getStartPositon() + 1;
                                    }
                                    // The weekday follows the column (position mod 7), with column
                                    // 0 as 星期日 through column 6 as 星期六.
                                    switch (position) {
                                        case 0:
                                        case 7:
                                        case 14:
                                        case 21:
                                        case 28:
                                        case 35:
                                            week_day = "星期日";
                                            break;
                                        case 1:
                                        case 8:
                                        case 15:
                                        case 22:
                                        case 29:
                                        case 36:
                                            week_day = "星期一";
                                            break;
                                        case 2:
                                        case 9:
                                        case 16:
                                        case 23:
                                        case 30:
                                        case 37:
                                            week_day = "星期二";
                                            break;
                                        case 3:
                                        case 10:
                                        case 17:
                                        case 24:
                                        case 31:
                                        case 38:
                                            week_day = "星期三";
                                            break;
                                        case 4:
                                        case 11:
                                        case 18:
                                        case 25:
                                        case 32:
                                        case 39:
                                            week_day = "星期四";
                                            break;
                                        case 5:
                                        case 12:
                                        case 19:
                                        case 26:
                                        case 33:
                                        case 40:
                                            week_day = "星期五";
                                            break;
                                        case 6:
                                        case 13:
                                        case 20:
                                        case 27:
                                        case 34:
                                        case 41:
                                            week_day = "星期六";
                                            break;
                                    }

                                    Intent intent =new Intent(activity,SelectUpActivity.class);
                                    String name=null;
                                    // Month and day are each zero-padded to two digits to form
                                    // "yyyy-MM-dd".
                                    if (next_day<10&next_month<10){
                                        name=next_year+"-"+"0"+next_month+"-"+"0"+next_day;
                                    }else if (next_month<10){
                                        name=next_year+"-"+"0"+next_month+"-"+next_day;
                                    }else if (next_day<10){
                                        name=next_year+"-"+next_month+"-"+"0"+next_day;
                                    }else {
                                        name=next_year+"-"+next_month+"-"+next_day;
                                    }
                                    // The "date" extra gets the bare date. The stored value gets
                                    // ",weekday" appended to it, such as "yyyy-MM-dd,星期三".
                                    intent.putExtra("date",name);
                                    name+=","+week_day;
                                    try {
                                        // If the table is missing or holds no row, a new row with
                                        // only bcdate is saved and the flow continues to the
                                        // navigation below.
                                        if (db.tableIsExist(BuyTickSelect.class)){
                                            buy_select=db.findFirst(BuyTickSelect.class);
                                            if (buy_select==null){
                                                buy_select=new BuyTickSelect();
                                                buy_select.setBcdate(name);
                                                db.save(buy_select);
                                            }else{

                                                // On the one-way path an existing row never reaches
                                                // the navigation below: each branch returns after
                                                // BuyDetailReturn.returnDetails with code 103.
                                                // Picking the same date keeps the stored time, stops
                                                // and seat. A new date clears them, because they
                                                // belonged to the old date.
                                                if (flag==true){ //单程票标记
                                                    if (buy_select.getBcdate()!=null){
                                                        if (buy_select.getBcdate().equals(name)){
                                                            BuyDetailReturn.returnDetails(activity,103);
                                                            return;
                                                        }else{
                                                            buy_select.setBcdate(name);
                                                            buy_select.setBctime(null);
                                                            buy_select.setUpAdd(null);
                                                            buy_select.setDownAdd(null);
                                                            buy_select.setSeat(null);
                                                            db.update(buy_select);
                                                            BuyDetailReturn.returnDetails(activity,103);
                                                            return;
                                                        }
                                                    }else{
                                                        buy_select.setBcdate(name);
                                                        buy_select.setBctime(null);
                                                        buy_select.setUpAdd(null);
                                                        buy_select.setDownAdd(null);
                                                        buy_select.setSeat(null);
                                                        db.update(buy_select);
                                                        BuyDetailReturn.returnDetails(activity,103);
                                                        return;
                                                    }

                                                }else{//双程票标记
                                                    // The back_flag extra marks a return-leg choice. The
                                                    // back fields are changed only in memory here and
                                                    // reach the database later, only if the return date
                                                    // passes the check below. Picking the same date
                                                    // keeps the existing back fields.
                                                    if (activity.getIntent().getBooleanExtra("back_flag",false)){
                                                        if (buy_select.getBack_bcdate()!=null){
                                                            if (buy_select.getBack_bcdate().equals(name)){
                                                                BuyDetailReturn.returnDoubleDetails(activity,103);
                                                                return;
                                                            }else{
                                                                buy_select.setBack_bcdate(name);
                                                                buy_select.setBack_upAdd(null);
                                                                buy_select.setBack_bctime(null);
                                                                buy_select.setBack_downAdd(null);
                                                                buy_select.setBack_seat(null);
                                                            }
                                                        }else{
                                                            buy_select.setBack_bcdate(name);
                                                            buy_select.setBack_upAdd(null);
                                                            buy_select.setBack_bctime(null);
                                                            buy_select.setBack_downAdd(null);
                                                            buy_select.setBack_seat(null);
                                                        }

                                                    }else{
                                                        // For the outbound leg of a round trip only bcdate
                                                        // changes, and it is saved at once.
                                                        buy_select.setBcdate(name);
                                                        db.update(buy_select);
                                                    }

                                                }

                                            }
                                        }else{
                                            buy_select=new BuyTickSelect();
                                            buy_select.setBcdate(name);
                                            db.save(buy_select);
                                        }
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }

                                    //如果是往返票的判断
                                    intent.putExtra("tag_change",activity.getIntent().getIntExtra("tag_change",0));
                                    // The weekday, route and back_flag are passed on, with
                                    // back_flag copied from the hosting activity's intent.
                                    intent.putExtra("day",week_day);
                                    intent.putExtra("xianlu",xianlu);
                                    intent.putExtra("back_flag",activity.getIntent().getBooleanExtra("back_flag",false));

                                    // Both dates are split at "," to drop the weekday, then at "-"
                                    // into year, month and day, and compared level by level. An
                                    // earlier return date shows tip1, restores the unselected
                                    // style and neither saves nor navigates. Example: outbound day
                                    // 20 and return day 18 of the same month are rejected.
                                    if (activity.getIntent().getBooleanExtra("back_flag",false)){
                                        // 返程日期不能早于去程日期
                                        String [] bcDate=buy_select.getBcdate().split(",")[0].split("-");
                                        String []  currentDate=name.split(",")[0].split("-");
                                        if (Integer.valueOf(currentDate[0])<Integer.valueOf(bcDate[0])){
                                            PopupCommon.alterDialog(activity,activity.getResources().getString(R.string.tip1));
                                            holder1.li.setBackgroundResource(R.drawable.clander_item);
                                            holder1.clander_up.setTextColor(activity.getResources().getColor(R.color.text_color));
                                            holder1.clander_down.setTextColor(activity.getResources().getColor(R.color.text_color));
                                        }else{
                                            // Within the same year, months are compared next; a
                                            // later year skips straight to saving.
                                            if (currentDate[0].equals(bcDate[0])){

                                                if (Integer.valueOf(currentDate[1])<Integer.valueOf(bcDate[1])){
                                                    PopupCommon.alterDialog(activity,activity.getResources().getString(R.string.tip1));
                                                    holder1.li.setBackgroundResource(R.drawable.clander_item);
                                                    holder1.clander_up.setTextColor(activity.getResources().getColor(R.color.text_color));
                                                    holder1.clander_down.setTextColor(activity.getResources().getColor(R.color.text_color));
                                                }else{
                                                    if (currentDate[1].equals(bcDate[1])){

                                                        if (Integer.valueOf(currentDate[2])<Integer.valueOf(bcDate[2])){
                                                            PopupCommon.alterDialog(activity,activity.getResources().getString(R.string.tip1));
                                                            holder1.li.setBackgroundResource(R.drawable.clander_item);
                                                            holder1.clander_up.setTextColor(activity.getResources().getColor(R.color.text_color));
                                                            holder1.clander_down.setTextColor(activity.getResources().getColor(R.color.text_color));
                                                        }else{
                                                            try {
                                                                db.update(buy_select);
                                                            } catch (DbException e) {
                                                                e.printStackTrace();
                                                            }


                                                            // With the goback extra the flow returns to the
                                                            // round-trip detail screen with code 103. Otherwise
                                                            // it opens SelectUpActivity and finishes the current
                                                            // activity through AppManager.
                                                            if (activity.getIntent().getBooleanExtra("goback",false)){
                                                                BuyDetailReturn.returnDoubleDetails(activity,103);

                                                            }else{
                                                                activity.startActivity(intent);
                                                                AppManager.getAppManager().finishActivity();
                                                            }

                                                        }

                                                    }else{
                                                        // A later month in the same year is accepted without
                                                        // comparing days.
                                                        try {
                                                            db.update(buy_select);
                                                        } catch (DbException e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (activity.getIntent().getBooleanExtra("goback",false)){
                                                            BuyDetailReturn.returnDoubleDetails(activity,103);

                                                        }else{
                                                            activity.startActivity(intent);
                                                            AppManager.getAppManager().finishActivity();
                                                        }

                                                    }

                                                }

                                            }else{

                                                // A later year is accepted without further checks:
                                                // the row is saved and the flow navigates as above.
                                                try {
                                                    db.update(buy_select);
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                                if (activity.getIntent().getBooleanExtra("goback",false)){
                                                    BuyDetailReturn.returnDoubleDetails(activity,103);

                                                }else{
                                                    activity.startActivity(intent);
                                                    AppManager.getAppManager().finishActivity();
                                                }

                                            }
                                        }

                                    }else{
                                        // Calls without back_flag open SelectUpActivity with no
                                        // date check. This covers the outbound leg and one-way
                                        // rows that were just created.
                                        activity.startActivity(intent);
                                        AppManager.getAppManager().finishActivity();
                                    }


                                }
                            }
                        }
                    }
                }
            }
        });



        return convertView;
    }

    //得到某年的某月的天数且这月的第一天是星期几
    public  void getCalendar(int year,int month){
        // Must run before getView, getStartPositon and getEndPosition are used, since it sets the
        // month length and first-day column they read. It then fills dayNumber through getweek.
        isLeapyear=sc.isLeapYear(year);              //是否为闰年
        daysOfMonth=sc.getDaysOfMonth(isLeapyear, month);  //某月的总天数
        dayOfWeek=sc.getWeekdayOfMonth(year, month);       //某月第一天为星期几
        lastDaysOfMonth=sc.getDaysOfMonth(isLeapyear, month-1);  //上一个月的总天数
        getweek(year,month);

    }

    //将一个月中的每一天的值添加入数组dayNuber中
    private void getweek(int year,int month){

         // Fills the 42 cells in three runs. Cells before dayOfWeek are blank, the next
         // daysOfMonth cells hold the days, and the rest are blank. Example: dayOfWeek 4 and 30
         // days give blanks at 0–3, "01" at 4, "30" at 33 and blanks from 34.
         int j = 1;
        String lunarDay="";
        for (int i = 0; i < dayNumber.length; i++) {
            if(i<dayOfWeek){  //前面的空格就用空来填充
                int temp=lastDaysOfMonth-dayOfWeek+1;

                dayNumber[i] ="";
            }else if(i<daysOfMonth+dayOfWeek){
                String day = String.valueOf(i-dayOfWeek+1);   //得到的日期

                // Days below 10 get a leading zero, which getView strips for display and the click
                // handler re-adds when building dates.
                if ((i-dayOfWeek+1)<10){
                    dayNumber[i]="0"+(i-dayOfWeek+1)+lunarDay;
                }else{
                    dayNumber[i]=(i-dayOfWeek+1)+lunarDay;
                }

                // The unpadded day text is compared with the unpadded parts of sysDate, so today
                // is found only when the shown month is the current month.
                if(sys_year.equals(String.valueOf(year))&&sys_month.equals(String.valueOf(month))&&sys_day.equals(day)){
                    currentFlag = i;
                }

            }else{
                dayNumber[i ] = "";
                j++;
            }

        }

    }

    public String getDateByClickItem(int position){
        // Reads the full 42-cell array whatever mark is, returning "" for blank cells and a
        // zero-padded day otherwise.
        return dayNumber[position] ;
    }

    /**
     * 在点击gridView时，得到这个月中第一天的位置
     */
    public int getStartPositon(){
        // Equals the number of leading blank cells that getweek writes.
        return dayOfWeek;
    }

    /**
     * 在点击gridView时，得到这个月中最后一天的位置
     */
    public int getEndPosition(){
        // Index of the last day cell. Example: dayOfWeek 3 and 31 days give 33.
        return  (dayOfWeek+daysOfMonth)-1;
    }

}

/*
 * Bottom dialog for picking a day within a month, listing one program article per day. setDate
 * sets the starting day, titles the month and loads that month's rows through ProgramMonthLoader,
 * using type and a year-month string. setDate has to be called before the arrows or confirm are
 * used, because calendar starts out null. The arrows step one month at a time within the bounds
 * from setRange and reload the rows. Tapping a row moves the selected day, and confirm passes that
 * day as yyyy-MM-dd to the listener and dismisses the dialog.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.ProgramMonthData;
import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

import loader.ProgramMonthLoader;
import callback.CircleListCallback;
import t6.DateFormatter;
import toast.ToastUtil;
import image.ImageLoader;

public class ProgramMonthView extends BaseDialog implements View.OnClickListener{

    public ImageView leftButton;
    public ImageView rightButton;
    public TextView monthTitle;
    public RecyclerView list;

    public TextView confirmButton;

    /**
     * Holds the shown month and the currently selected day; rows compare their own date against
     * it.
     */
    public DateFormatter calendar;

    public DayAdapter adapter;

    /**
     * Rows for the shown month; null until the first load completes.
     */
    public List days;

    public ProgramMonthLoader loader;

    public Context context;

    /**
     * Sent to the loader with every month request.
     */
    public int type;

    public ProgramMonthView(Context context, int type) {
        super(context);
        this.type = type;
        init(context);
    }

    private void init(Context context){
        this.context = context;
        setContentView(R.layout.view_program_month);
        leftButton = findViewById(R.id.program_month_left);
        rightButton = findViewById(R.id.program_month_right);
        monthTitle = findViewById(R.id.program_month);
        list = findViewById(R.id.arts_list);
        confirmButton = findViewById(R.id.program_month_confirm);

        configureWindow(true,Gravity.BOTTOM);
        adapter = new DayAdapter();
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(context));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public final void loadDays(){
        // The loader and its callback are built once and reused for every month change.
        if(loader==null){
            loader = new ProgramMonthLoader(context,this,new CircleListCallback() {
                @Override
                public void onLoaded(List e) {
                    // Replaces the whole row list and redraws it; the selected day is not reset.
                    days = e;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {

                }
            });
        }
        // Only the year and month are sent with the request.
        String param = calendar.format("yyyy-MM");
        loader.load(type,param);
    }

    /**
     * Month and day are zero-padded to two digits, so year Y, month 3, day 5 becomes Y-03-05
     * before parsing.
     */
    public void setDate(int year,int month,int day){
        StringBuilder dayString = new StringBuilder();
        dayString.append(year)
                .append("-");
        if(month<10){
            dayString.append("0");
        }
        dayString.append(month)
                .append("-");
        if(day<10){
            dayString.append("0");
        }
        dayString.append(day);
        calendar = new DateFormatter(dayString.toString(),"yyyy-MM-dd");
        updateTitle();
        loadDays();
    }

    public OnDatePickedListener listener;

    public String minMonth;
    /**
     * Bounds as yyyy-MM strings; a null bound never stops navigation, because equals never matches
     * null.
     */
    public String maxMonth;

    public void setListener(OnDatePickedListener listener){
        this.listener = listener;
    }

    public final void updateTitle(){
        monthTitle.setText(calendar.format("yyyy年MM月"));
    }

    @Override
    public void onClick(View v) {
        if(v==leftButton){
            // Navigation stops only when the shown month equals the bound exactly.
            if(calendar.format("yyyy-MM").equals(this.minMonth)){
                return;
            }
            calendar.addMonths(-1);
            // The calendar has moved, so the title and the rows are refreshed for the new month.
            updateTitle();
            loadDays();
        }else if(v==rightButton){
            if(calendar.format("yyyy-MM").equals(this.maxMonth)){
                return;
            }
            calendar.addMonths(1);
            updateTitle();
            loadDays();
        } else if(v==confirmButton){
            if(listener!=null){
                // Without a listener the picked date is dropped, but the dialog still closes.
                listener.onDatePicked(calendar.format("yyyy-MM-dd"));
            }
            dismiss();
        }
    }

    public void setRange(String min,String max){
        this.maxMonth = max;
        this.minMonth = min;
    }

    public class DayAdapter extends RecyclerView.Adapter<DayHolder>{

        /**
         * Moves the selection to the tapped row's date and redraws every row, so the old highlight
         * clears.
         */
        public final void onDayClick(ProgramMonthData data,View v){
            calendar.setDate(data.getDate(),"yyyy-MM-dd");

            notifyDataSetChanged();
        }

        public void bindHolder(DayHolder holder, int position) {
            ProgramMonthData data = (ProgramMonthData) days.get(position);
            holder.title.setText(data.getArticles().getTitle());
            DateFormatter time = new DateFormatter(data.getArticles().getPubtime());
            holder.time.setText(time.format("HH:mm"));
            DateFormatter date = new DateFormatter(data.getDate(),"yyyy-MM-dd");
            holder.date.setText(date.format("dd日"));
            // A row is marked selected when its date matches the calendar's full date.
            holder.date.setSelected(data.getDate().equals(calendar.format("yyyy-MM-dd")));
            // The loading image serves as both the placeholder and the error image.
            ImageLoader.load(context,data.getArticles().getFirstCover(),holder.cover,com.selveno.bdviews.R.mipmap.pic_loading,com.selveno.bdviews.R.mipmap.pic_loading);
            holder.itemView.setOnClickListener(v->onDayClick(data,v));
        }

        @NonNull
        @Override
        public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_month_art_item,parent,false);
            return new DayHolder(v);
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first load, so the list draws nothing.
            return days!=null?days.size():0;
        }

        @Override
        public void onBindViewHolder(@NonNull DayHolder holder, int position) {
            bindHolder(holder,position);
        }
    }

    /**
     * Keeps the four child views of a row so that binding does not search the layout again.
     */
    public static class DayHolder extends RecyclerView.ViewHolder
    {
        public BaseImageView cover;
        public TextView title;
        public TextView time;
        public TextView date;

        public DayHolder(View v)
        {
            super(v);
            cover = v.findViewById(R.id.program_month_art_cover);
            title = v.findViewById(R.id.program_month_art_title);
            time = v.findViewById(R.id.program_month_art_time);
            date = v.findViewById(R.id.program_month_art_date);
        }

    }

    /**
     * Receives the chosen day as a yyyy-MM-dd string.
     */
    public interface OnDatePickedListener{
        void onDatePicked(String date);
    }
}

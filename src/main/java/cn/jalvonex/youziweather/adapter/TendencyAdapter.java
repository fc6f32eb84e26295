/*
 * Feeds a horizontal RecyclerView of hourly forecast columns and precomputes the pixel heights
 * used to draw temperature and feels-like curves across them. The constructor drops the first
 * hourly entry and then runs getData, getHeigth and getThCentreData in that order. getData parses
 * the readings, finds the shared min and max and the pixels-per-degree scale. getHeigth turns each
 * reading into a y offset, and getThCentreData derives the height halfway to the next column. At
 * first only the entries before the first gap of more than two hours are shown, followed by a
 * footer that expands the list to every entry when tapped.
 */
package cn.jalvonex.youziweather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jalvonex.basiclibrary.helper.DateHelper;
import cn.jalvonex.youziweather.Library.AFClick.AFClick;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.adapter.viewholder.TendencyHolder;
import cn.jalvonex.youziweather.adapter.viewholder.TendencyItemHolder;
import cn.jalvonex.youziweather.contract.model.manager.BackgroundManager;
import cn.jalvonex.youziweather.entity.Forecast;
import cn.jalvonex.youziweather.entity.Hourly;
import cn.jalvonex.youziweather.entity.WCity;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TendencyAdapter
        extends
        RecyclerView.Adapter<TendencyItemHolder>
{

    /**
     * Hourly entries after the first one; positions in binding and in isNight index this list.
     */
    public List<Hourly> hourly;
    public Context mContext;
    public static final int IS_NORMAL = 1;
    public static final int IS_FOOTER = 2;
    public int widthPixels;
    /**
     * Parsed temp and feels values of each hourly entry, in list order.
     */
    public int[] tempData;
    public int[] feelData;
    /**
     * Highest and lowest value over both the temp and the feels readings, so both curves share one
     * vertical scale.
     */
    public int max;
    public int min;
    /**
     * Degree span of the chart, max - min + 15; the extra 15 degrees are margin above and below
     * the curves.
     */
    private float difference;
    private WCity city;
    private float[] feelHeigh;
    private float[] tempHeigh;
    /**
     * Pixels per degree: the dimen_540px height divided by difference.
     */
    private float dis;
    /**
     * Y of each curve midway to the next column; the last entry stays 0.
     */
    private float[] thCentre;
    private float[] fhCentre;
    /**
     * Half a column width (widthPixels / 12, integer division), i.e. the x centre of a column that
     * is widthPixels / 6 wide.
     */
    public float widthCentre;
    private TendencyHolder tendencyHolder;
    /**
     * Prefix of hourly up to the first time gap of more than two hours, or all of hourly once the
     * footer is tapped; its size sets the item count and the footer's position.
     */
    public List<Hourly> hourly_23;
    private Forecast forecast;
    /**
     * Zone for hour labels: the forecast's tz when non-empty, otherwise the device default.
     */
    private final TimeZone timeZone;

    /**
     * Parses the entry's date string as a timestamp and asks BackgroundManager whether that hour
     * is night for the city; with no list or no city it reports day.
     */
    public boolean isNight(int position)
    {
        if (hourly != null && city != null)
        {
            String date = hourly.get(position)
                    .getDate();
            Date dateDate = DateHelper.longToDate(date);
            return BackgroundManager.isHourNight(city, dateDate);
        } else
        {
            return false;
        }
    }

    public TendencyAdapter(Context context, WCity city, List<Hourly> hourly, int widthPixels,
                           RecyclerView.ViewHolder viewHolder, Forecast forecast)
    {
        super();
        this.mContext = context;
        this.city = city;
        // Skips the first hourly entry; an empty list makes subList(1, 0) throw, so at least one
        // entry is required.
        this.hourly = hourly.subList(1, hourly.size());
        this.widthPixels = widthPixels;
        this.tendencyHolder = (TendencyHolder) viewHolder;
        this.forecast=forecast;
        if(forecast.getTz()!=null&&!"".equals(forecast.getTz())) {
            timeZone=TimeZone.getTimeZone(forecast.getTz());
        }else {
            timeZone=TimeZone.getDefault();
        }
        // Order matters: getHeigth reads tempData, max, min and dis set by getData, and
        // getThCentreData reads the heights set by getHeigth.
        getData();
        getHeigth();
        getThCentreData();
    }

    @Override
    public TendencyItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View recyclerview_item = null;
        TendencyItemHolder tendencyItemHolder = null;
        if (viewType == IS_NORMAL)
        {
            recyclerview_item = LayoutInflater.from(mContext)
                    .inflate(R.layout.tendency_recyclerview_item, null);
            // Six normal columns fill the screen width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixels / 6,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            recyclerview_item.setLayoutParams(layoutParams);
            tendencyItemHolder = new TendencyItemHolder(recyclerview_item, viewType);
        } else if (viewType == IS_FOOTER)
        {
            recyclerview_item = LayoutInflater.from(mContext)
                    .inflate(R.layout.tendency_recyclerview_footer, null);
            // The footer column is 20 px wider than a normal one.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixels / 6 + 20,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            recyclerview_item.setLayoutParams(layoutParams);
            tendencyItemHolder = new TendencyItemHolder(recyclerview_item, viewType);
        }
        return tendencyItemHolder;
    }

    @Override
    public void onBindViewHolder(final TendencyItemHolder tendencyItemHolder, final int position)
    {
        // The footer sits just after the last shown entry; tapping it widens hourly_23 to all of
        // hourly and refreshes, so getItemCount drops the footer and the remaining hours appear.
        if (position == hourly_23.size() && tendencyItemHolder.viewType == IS_FOOTER)
        {
            tendencyItemHolder.tendency_footer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AFClick.trackEvent("6");

                    TendencyAdapter.this.hourly_23 = TendencyAdapter.this.hourly;
                    notifyDataSetChanged();
                }
            });
            return;
        } else
        {
            tendencyItemHolder.bindPosition(position);
        }
        // Each holder gets the full arrays plus its position, so it can draw its own piece of both
        // curves.
        if (tempData != null && tempData.length > 0)
        {
            tendencyItemHolder.bindData(feelHeigh, tempHeigh, thCentre, fhCentre, widthCentre, hourly, tempData, feelData);
        }
        if (this.hourly != null && hourly.size() > 0)
        {
            // The hour label is set only when the city has a tz; the text itself is formatted with
            // timeZone, and the second '-'-separated field of the result is shown as the hour.
            if (city.getTz() != null)
            {
                String timesHours = DateHelper.timesHours(this.hourly.get(position)
                        .getDate(),timeZone);
                String[] split = timesHours.split("-");
                String hours = split[1];
                tendencyItemHolder.tencenty_time.setText(hours + ":00");
                Log.e("cityTz", city.getTz() + "/" + this.hourly.get(position)
                        .getDate());
            }
            // The icon depends on both the entry's icon code and whether that hour is night.
            tendencyItemHolder.tencenty_img.setImageResource(BackgroundManager.getHourWeather(isNight(position), hourly.get(position)
                    .getIcon()));
            tendencyItemHolder.tencenty_weather.setText(hourly.get(position)
                    .getCond());
        }
    }


    @Override
    public int getItemViewType(int position)
    {
        // Example: with 12 entries shown, position 12 is the footer.
        return position == hourly_23.size() ? IS_FOOTER : IS_NORMAL;
    }


    @Override
    public int getItemCount()
    {
        {
            // A footer row is added only while hourly_23 is shorter than hourly. Example: 30
            // entries with a gap after the 12th give 13 rows; after the tap hourly_23 is hourly
            // and the count is 30.
            return hourly_23.size() != hourly.size() ? hourly_23.size() + 1 : hourly_23.size();
        }
    }


    public void getData()
    {
        if (this.hourly != null && hourly.size() > 0)
        {
            // Splits at the first step of more than two hours (7200 s) between entries; hourly_23
            // stays the whole list if no such gap exists.
            hourly_23 = hourly;
            for (int i = 0; i < hourly.size() - 1; i++)
            {
                long timeAfter = Long.parseLong(hourly.get(i + 1)
                        .getDate());
                long timeBefore = Long.parseLong(hourly.get(i)
                        .getDate());
                long dif = 60 * 60 * 2;
                if (timeBefore + dif < timeAfter)
                {
                    hourly_23 = hourly.subList(0, i + 1);
                    break;
                }
            }
            int length = hourly.size();
            tempData = new int[length];
            feelData = new int[length];
            for (int i = 0; i < length; i++)
            {
                // Temp and feels strings must parse as integers; anything else throws
                // NumberFormatException.
                tempData[i] = Integer.parseInt(hourly.get(i)
                        .getTemp());
                feelData[i] = Integer.parseInt(hourly.get(i)
                        .getFeels());
            }
            int maxTemp = tempData[0];
            int minTemp = tempData[0];
            int maxFeel = feelData[0];
            int minFeel = feelData[0];
            for (int i = 0; i < tempData.length; i++)
            {
                if (tempData[i] > maxTemp)
                {
                    maxTemp = tempData[i];
                }
                if (tempData[i] < minTemp)
                {
                    minTemp = tempData[i];
                }
            }
            for (int i = 0; i < feelData.length; i++)
            {
                if (feelData[i] > maxFeel)
                {
                    maxFeel = feelData[i];
                }
                if (feelData[i] < minFeel)
                {
                    minFeel = feelData[i];
                }
            }
            // min and max span both series so both curves fit one scale. Example: temps 22..30 and
            // feels 20..28 give min 20 and max 30.
            if (minTemp <= minFeel)
            {
                this.min = minTemp;
            } else
            {
                this.min = minFeel;
            }
            if (maxTemp <= maxFeel)
            {
                this.max = maxFeel;
            } else
            {
                this.max = maxTemp;
            }
        }
        // With no entries, max and min stay 0 and difference is 15. Example: max 30 and min 20
        // give difference 25; if the dimension resolves to 540 px, dis is 21.6 px per degree.
        difference = max - min + 15;
        dis = mContext.getResources()
                .getDimension(R.dimen.dimen_540px) / difference;
        widthCentre = (widthPixels / 12);
    }


    // Offsets each point towards the next one to get the curve's middle height between them
    public void getThCentreData()
    {
        if (hourly != null && hourly.size() > 0)
        {
            int length = hourly.size();
            thCentre = new float[length];
            fhCentre = new float[length];
            for (int i = 0; i < length; i++)
            {
                widthCentre = (widthPixels / 12);
                // The last column has no next point, so its midpoint entries keep their default 0.
                if (i + 1 == length)
                {
                    break;
                }
                float tempY = tempHeigh[i];
                float nextTempY = tempHeigh[i + 1];
                float feelY = feelHeigh[i];
                float nextFeelY = feelHeigh[i + 1];
                if (tempY > nextTempY)
                {
                    double rise = tempY - nextTempY;
                    double span = widthCentre * 2.0F;
                    // half is half the segment length to the next point; since half² = (rise/2)² +
                    // widthCentre², offset works out to rise / 2, so thCentre is the midpoint of
                    // the two heights. Example: 151.2 and 259.2 give rise 108, offset 54 and
                    // 205.2.
                    double half = Math.sqrt(rise * rise + span * span) / 2.0;
                    double offset = Math.sqrt(half * half - widthCentre * widthCentre);
                    thCentre[i] = (float) (tempY - offset);
                } else if (tempY < nextTempY)
                {
                    double rise = nextTempY - tempY;
                    double span = widthCentre * 2.0F;
                    double half = Math.sqrt(rise * rise + span * span) / 2.0;
                    double offset = Math.sqrt(half * half - widthCentre * widthCentre);
                    thCentre[i] = (float) (tempY + offset);
                } else
                {
                    thCentre[i] = tempY;
                }
                // The same midpoint computation, applied to the feels-like curve.
                if (feelY > nextFeelY)
                {
                    double rise = feelY - nextFeelY;
                    double span = widthCentre * 2.0F;
                    double half = Math.sqrt(rise * rise + span * span) / 2.0;
                    double offset = Math.sqrt(half * half - widthCentre * widthCentre);
                    fhCentre[i] = (float) (feelY - offset);
                } else if (feelY < nextFeelY)
                {
                    double rise = nextFeelY - feelY;
                    double span = widthCentre * 2.0F;
                    double half = Math.sqrt(rise * rise + span * span) / 2.0;
                    double offset = Math.sqrt(half * half - widthCentre * widthCentre);
                    fhCentre[i] = (float) (feelY + offset);
                } else
                {
                    fhCentre[i] = feelY;
                }
            }
        }
    }

    public void getHeigth()
    {
        if (hourly != null && hourly.size() > 0)
        {
            int length = hourly.size();
            feelHeigh = new float[length];
            tempHeigh = new float[length];
            for (int i = 0; i < length; i++)
            {
                // Heights are distances from the top, so larger values get smaller y. max maps to
                // 7 * dis and min to (difference - 8) * dis, which equals the general (max - temp
                // + 7) * dis, leaving 7 degrees of margin above and 8 below. Example with max 30,
                // min 20, dis 21.6: 30 → 151.2, 25 → 259.2, 20 → 367.2. If every value is equal,
                // the max branch wins.
                int temp = tempData[i];
                if (temp == max)
                {
                    tempHeigh[i] = dis * (difference - (difference - 7));
                } else if (temp == min)
                {
                    tempHeigh[i] = dis * (difference - 8);
                } else
                {
                    tempHeigh[i] = dis * (max - temp + 7);
                }
                int feel = feelData[i];
                if (feel == max)
                {
                    feelHeigh[i] = dis * (difference - (difference - 7));
                } else if (feel == min)
                {
                    // A feels-like value equal to min sits one degree higher than the general
                    // formula would place it: (difference - 9) * dis, e.g. 16 * 21.6 = 345.6
                    // instead of 367.2.
                    feelHeigh[i] = dis * (difference - 9);
                } else
                {
                    feelHeigh[i] = dis * (max - feel + 7);
                }

            }
        }
    }

}

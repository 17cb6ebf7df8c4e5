/*
 * Holds the user's current choices for filtering and sorting delivery stores and turns them into a
 * one-line summary. The criteria live in public lists of nested enum constants and tag groups.
 * Each enum constant pairs a drawable or color resource with a string resource, and
 * describeSelection resolves those string ids through the Resources it is given. reset and isEmpty
 * work on the same core fields, and SortType carries the comparator a caller would use to order
 * DeliveryStore lists.
 */
package com.norladex.comCommunity.model.delivery;

import android.content.res.Resources;
import android.util.Pair;

import com.norladex.comCommunity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeliveryStoreFilter {
    /**
     * Single active sort; isEmpty treats any value other than Default as an active filter.
     */
    public SortType sortType = SortType.Default;
    /**
     * Separate from sortType; describeSelection prints one resolved label per entry in this list.
     */
    public List<SortType> sortTypes = new ArrayList<>();
    public List<DeliveryTagGroup> tagGroups = new ArrayList<>();
    public List<DeliveryTagGroup> secondaryTagGroups = new ArrayList<>();

    public List<AbilitiesType> abilitiesTypes = new ArrayList<>();
    public List<DiscountType> discountTypes = new ArrayList<>();
    public ArrayList<String> keywords = new ArrayList<>();
    public List<PayMethodType> payMethodTypes = new ArrayList<>();
    public List<TimeType> timeTypes = new ArrayList<>();
    public List<StoreColorTagsType> colorTagsTypes = new ArrayList<>();
    public String keyword = "";
    /**
     * When true, describeSelection puts a fixed label right after the keyword.
     */
    public boolean favoritesOnly = false;

    public DeliveryStoreFilter() {
    }

    /**
     * After this call isEmpty returns true, because every field isEmpty checks is set back to its
     * default here.
     */
    public void reset() {
        sortType = SortType.Default;
        sortTypes.clear();
        tagGroups.clear();
        timeTypes.clear();
        payMethodTypes.clear();
        discountTypes.clear();
        abilitiesTypes.clear();
        colorTagsTypes.clear();
        keyword = "";
        favoritesOnly = false;
    }

    /**
     * Builds the summary in a fixed order: keyword, favorites label, tag group names, then the
     * resolved labels of sort, discount, time, pay, ability and color-tag entries, each followed
     * by " | ". Only the last character is cut at the end. With keyword "noodle" and one group
     * named "Rice" the builder holds "noodle | Rice | ", and the result is "noodle | Rice |".
     */
    public String describeSelection(Resources resources) {
        StringBuilder sb = new StringBuilder();
        // An empty keyword adds nothing, not even the separator.
        sb.append(keyword + (keyword.length() == 0 ? "" : " | "));

        if (favoritesOnly == true) {
            sb.append("\u6211\u7684\u6536\u85cf");
            sb.append(" | ");
        }

        for (DeliveryTagGroup tagGroup: tagGroups) {
            sb.append(tagGroup.name);
            sb.append(" | ");
        }

        for (SortType type: sortTypes) {
            sb.append(resources.getString(type.getStringId()));
            sb.append(" | ");
        }

        for (DiscountType discountType : discountTypes) {
            sb.append(resources.getString(discountType.getStringId()));
            sb.append(" | ");
        }

        for (TimeType type : timeTypes) {
            sb.append(resources.getString(type.getStringId()));
            sb.append(" | ");
        }

        for (PayMethodType type : payMethodTypes) {
            sb.append(resources.getString(type.getStringId()));
            sb.append(" | ");
        }

        for (AbilitiesType type : abilitiesTypes) {
            sb.append(resources.getString(type.getStringId()));
            sb.append(" | ");
        }

        for (StoreColorTagsType type : colorTagsTypes) {
            sb.append(resources.getString(type.getStringId()));
            sb.append(" | ");
        }
        // Keeps substring from being called with an end index of -1 when nothing was appended.
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return sb.toString();
        }
    }

    /**
     * True only with an empty keyword, no time, pay, discount, ability, color tag or tag group
     * entries, and the Default sort. favoritesOnly and sortTypes are not part of this check.
     */
    public boolean isEmpty() {
        return keyword.isEmpty() && timeTypes.size() == 0 && payMethodTypes.size() == 0 && discountTypes.size() == 0
                && abilitiesTypes.size() == 0 && colorTagsTypes.size() == 0 && tagGroups.size() == 0 && sortType == SortType.Default;
    }

    /**
     * Each sort option supplies an icon id, a label id and a comparator over DeliveryStore.
     */
    public enum SortType {
        Default(R.drawable.ic_filter_recommendation, R.string.filter_sort_recommend,
                new Comparator<DeliveryStore>() { @Override public int compare(DeliveryStore lhs, DeliveryStore rhs) { return 0; } }),
        Like(R.drawable.ic_filter_recommendation, R.string.filter_sort_recommend,
                new Comparator<DeliveryStore>() {
            @Override
            public int compare(DeliveryStore lhs, DeliveryStore rhs) {
                // Orders stores by average star rating, highest first. For 4.5 against 3.0 the
                // difference is 1.5, which returns -1 and puts lhs first; equal ratings return 0.
                double result = (lhs.commentaryAnalysis.averageStarCount - rhs.commentaryAnalysis.averageStarCount);
                return result > 0 ? -1 : result == 0 ? 0 : 1;
            }
        })
            ;

        public int iconId;
        public int stringId;
        public Comparator<DeliveryStore> comparator;

        SortType(int iconId, int stringId, Comparator<DeliveryStore> comparator) {
            this.iconId = iconId;
            this.stringId = stringId;
            this.comparator = comparator;
        }

        public int getIconId() {
            return iconId;
        }

        public int getStringId() {
            return stringId;
        }
    }


    public enum DiscountType {
        Store(R.drawable.ic_filter_volume_discount, R.string.filter_discount_store),
        Shipment(R.drawable.ic_filter_shipping_discount, R.string.filter_discount_shipment);

        public int iconId;
        public int stringId;

        DiscountType(int iconId, int stringId) {
            this.iconId = iconId;
            this.stringId = stringId;
        }

        public int getIconId() {
            return iconId;
        }
        public int getStringId() {
            return stringId;
        }
    }

    /**
     * key is a short identifier kept alongside the display label and is exposed through getKey.
     */
    public enum PayMethodType {
        Card(R.string.credit_card_method, "card"),
        Cash(R.string.payment_cash_for_delivery, "cash");

        public int stringId;
        public String key;
        PayMethodType(int stringId, String key) {
            this.stringId = stringId;
            this.key = key;
        }
        public String getKey() {return key;}
        public int getStringId() {
            return stringId;
        }
    }

    /**
     * Fixed daily windows given as start and end hour and minute on a 24-hour clock; for example,
     * Lunch runs from 11:00 to 13:30.
     */
    public enum TimeType {
        Breakfast(R.string.filter_times_breakfast, 6, 0, 8, 0),
        Lunch(R.string.filter_times_lunch, 11, 0, 13, 30),
        TeaTime(R.string.filter_times_tea_time, 14, 0, 16, 0),
        Dinner(R.string.filter_times_dinner, 17, 30, 20, 0)
        ;

        public int stringId;
        public int startHour = 0;
        public int startMin = 0;
        public int endHour = 0;
        public int endMin = 0;

        TimeType(int stringId,
                 int startHour, int startMin, int endHour, int endMin) {
            this.stringId = stringId;
            this.startHour = startHour;
            this.startMin = startMin;
            this.endHour = endHour;
            this.endMin = endMin;
        }

        public int getStringId() {
            return stringId;
        }

        /**
         * Returns today's window as epoch milliseconds in the default time zone. The Calendar
         * stays on the current date, is set to the start time and read, then set to the end time
         * on the same date and read again, with seconds zeroed. For Lunch this gives today at
         * 11:00:00 and today at 13:30:00.
         */
        public Pair<Long, Long> getTime() {
            Calendar now = Calendar.getInstance();
            now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), startHour, startMin, 0);
            Long startTimeMillis = now.getTimeInMillis();
            now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), endHour, endMin, 0);
            Long endTimeMillis = now.getTimeInMillis();

            return new Pair<>(startTimeMillis, endTimeMillis);
        }
    }

    /**
     * Each constant keeps a label id and a list built from its varargs; every constant shown
     * passes one string.
     */
    public enum AbilitiesType {
        Takeout(R.string.take_out, "canTakeout"),
        Book(R.string.reserve, "canBook")
        ;

        public int stringId;
        public ArrayList<String> types;

        AbilitiesType(int stringId, String... types) {
            this.types = new ArrayList<String>();
            Collections.addAll(this.types, types);
            this.stringId = stringId;
        }

        public int getStringId() {
            return stringId;
        }

        public ArrayList<String> getTypes() {
            return types;
        }
    }

    /**
     * Each color tag pairs a color resource, stored in the field named iconId, with a label string
     * id and a fixed text name returned by getName.
     */
    public enum StoreColorTagsType {
        Blue(R.color.store_blue_color_tag, R.string.blue_store_color_tags, "藍標"),
        Red(R.color.store_red_color_tag, R.string.red_store_color_tags, "紅標"),
        Yellow(R.color.store_yellow_color_tag, R.string.yellow_store_color_tags, "黃標"),
        Green(R.color.store_green_color_tag, R.string.green_store_color_tags, "綠標"),
        Purple(R.color.store_purple_color_tag, R.string.purple_store_color_tags, "紫標");


        public int iconId;
        public String name;
        public int stringId;

        StoreColorTagsType(int iconId, int stringId, String name) {
            this.iconId = iconId;
            this.stringId = stringId;
            this.name = name;
        }

        public int getIconId() {
            return iconId;
        }
        public String getName() {
            return name;
        }
        public int getStringId() {
            return stringId;
        }
    }
}

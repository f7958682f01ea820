/*
 * A list adapter for the gesture settings screen. Each row is an Item enum constant tied to a
 * secure setting key, a title string and a default value. The constructor fills the list with
 * every constant except None, in declaration order. If the service is not running, it also writes
 * 0 to every setting. getView reads each row's current setting to tick its checkbox, then picks a
 * one- or two-line title and an enabled state. These depend on the item, the target AP, the quick
 * call layout type and the enable-all flag. Every setter calls notifyDataSetChanged so visible
 * rows are rebuilt with the new state.
 */
package com.htc.sense.easyaccessservice.ui.sense65;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemSerialNumber;
import com.htc.lib1.cc.widget.HtcListItemSingleText;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.PackageUtil;
import com.htc.sense.easyaccessservice.util.PreferenceUtil;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

import java.util.ArrayList;

public class EasyPreference65 extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<Item> mItems = null;

    /**
     * When false, getView disables every row, regardless of item or quick call type.
     */
    private boolean mEnableView = true;
    /**
     * A quick call layout type. 0 means normal. 1, 2 and 3 select a two-line swipe-down title with
     * different secondary text. 4 keeps the one-line title but, like any nonzero value, disables
     * the swipe-down and bypass rows.
     */
    private int mQuickCallLayoutTypes = 0;

    /**
     * Reinsertion position for the bypass row. The constructor adds double_tap and swipe_down
     * ahead of it, so index 2 returns bypass to its original place just after swipe_down.
     */
    private static int mByPassIdx = 2;

    /**
     * The id is the serial number shown on the row and the adapter item id. None and bypass both
     * use 0, and bypass hides its number. Default values are read from AccFlagReader once, when
     * the enum is first loaded.
     */
    public enum Item {
        None(0, "", 0, 0),
        double_tap(1, "HTC_DOUBLE_TAP_ACTION",
                    2131296372,
                    AccFlagReader.readHtcDoubleTapDefaultValue(false)),
        swipe_down(2, "HTC_QUICK_CALL_ACTION",
                    2131296374,
                    AccFlagReader.readHtcQuickCallActionDefaultValue()),
        bypass(0, "HTC_By_Pass_ACTION",
                    2131296371,
                    AccFlagReader.readHtcByPassActionDefaultValue()),
        swipe_up(3, "HTC_SWIPE_UP_ACTION",
                    2131296378,
                    AccFlagReader.readHtcSwipeUpDefaultValue(false)),
        swipe_left(4, "HTC_SWIPE_LEFT_ACTION",
                    2131296376,
                    AccFlagReader.readHtcSwipeLeftDefaultValue(false)),
        swipe_right(5, "HTC_SWIPE_RIGHT_ACTION",
                    2131296377,
                    AccFlagReader.readHtcSwipeRightDefaultValue(false)),
        volume_button(6, "HTC_VOLUME_BUTTON_ACTION",
                    2131296379,
                    AccFlagReader.readHtcVolButtonDefaultValue(false)),
        ; // Enter above comma for one each new item

        private int mId = 0;
        private String mSettingOption = "";
        private int mStringId = 0;
        private int mDefaultValue = 0;

        private Item(int id, String option, int stringId, int defaultValue) {
            mId = id;
            mSettingOption = option;
            mStringId = stringId;
            mDefaultValue = defaultValue;
        }

        public int getDefaultValue() {
            return mDefaultValue;
        }

        public int getId() {
            return mId;
        }

        public String getSettingOption() {
            return mSettingOption;
        }

        /**
         * Under the Hidi target, swipe_down shows a different title. Every other case uses the
         * string passed to the constructor.
         */
        public int getStringId() {
            if(this == Item.swipe_down && AccFlagReader.getTargetAp() == AccFlagReader.TargetAP.Hidi) {
                return 2131296375;
            }

            return mStringId;
        }

        /**
         * Reads the item's secure setting, falling back to its default. It returns true only for
         * exactly 1, so 0, 2 or any other value counts as off. A null context or None gives false
         * without reading anything.
         */
        public boolean getIsEnableGlobalSettingValue(Context context) {
            if(context == null) {
                EASYLog.e("EasyPreference65", "Item::getIsEnableGlobalSettingValue(): context is null.");
                return false;
            }

            if(this == Item.None){
                return false;
            }

            int value = SettingsUtil.SecureSettings.getInt(context.getContentResolver(), mSettingOption, mDefaultValue);
            if(value == 1){
                return true;
            }

            return false;
        }
    }

    public EasyPreference65(Context context)  {
        mContext = context;
        initAllItem();
    }

    /**
     * Returns the position of the first bypass entry, or -1 when it has been removed. It is a
     * linear scan over at most seven items.
     */
    private int getByPassViewIndex()  {
        int byPassPreferenceIndex = -1;
        for(int i = 0;i<mItems.size();i++)  {
            if(mItems.get(i) == Item.bypass)    {
                byPassPreferenceIndex = i;
                break;
            }
        }
        return byPassPreferenceIndex;
    }

    /**
     * Adds each constant except None, so the list starts with six or seven rows in enum order:
     * double_tap, swipe_down, bypass, swipe_up, swipe_left, swipe_right, volume_button.
     */
    private void initAllItem() {
        EASYLog.e("EasyPreference65", "initAllItem() : item length is " + Item.values().length);
        if(mItems == null)  {
            mItems = new ArrayList<Item>();
        }
        for(Item item : Item.values())  {
            EASYLog.e("EasyPreference65", "initAllItem() : item option is " + item.getSettingOption());
            if(item != Item.None)   {
                mItems.add(item);
                // While the service is not running, every option's setting is forced to 0, so the
                // screen opens with all boxes unticked.
                if(!isEnableEasyAccessOption())  {
                    SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), item.getSettingOption(), 0);
                }
            }
        }
    }

    private boolean isEnableEasyAccessOption() {
        return PreferenceUtil.isEasyAccessServiceStarted(mContext);
    }

    /**
     * Under the Hidi target this removes the bypass row instead of adding it. Otherwise it inserts
     * the row only when it is absent, so repeated calls never duplicate it.
     */
    public void addByPassViewAdater() {
        if(AccFlagReader.getTargetAp() == AccFlagReader.TargetAP.Hidi)    {
            removeByPassViewAdater();
        } else if(getByPassViewIndex() == -1){
            mItems.add(mByPassIdx,Item.bypass);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Bypass returns 0 here, as None would.
        return mItems.get(position).mId;
    }

   protected String getOptionKeyString(Item item)   {
       return item.getSettingOption();
   }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EASYLog.d("EasyPreference65", "EasyPreference65: getView()");
        Item item = mItems.get(position);
        View view = convertView;
        // A recycled convertView already holds the inflated layout. Because its title and divider
        // visibility may come from another item, every branch below sets both title views and the
        // divider explicitly.
        if (view == null) {
            EASYLog.d("EasyPreference65", "EasyPreference65: getView() convertView is null reinflate!!");
            LayoutInflater inflater =  (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(2130968614, null);
        }

        HtcListItem listItem = (HtcListItem) view.findViewById(R.h.list_item);
        EASYLog.d("EasyPreference65", "getView(Key = " + getOptionKeyString(item) + ";setLastComponentAlign(true)");
        listItem.setLastComponentAlign(true);
        listItem.requestLayout();

        HtcListItemSerialNumber sn = (HtcListItemSerialNumber) view.findViewById(2131689650);
        int value = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), getOptionKeyString(item), item.getDefaultValue());
        EASYLog.d("EasyPreference65", "getView(Key = " + getOptionKeyString(item) + "; Value = " + value + ")");
        HtcCheckBox checkbox = (HtcCheckBox) view.findViewById(R.h.checkbox);
        // The checkbox is neither focusable nor clickable and only mirrors the setting: 1 is
        // ticked, and anything else is unticked.
        if(checkbox != null) {
            checkbox.setFocusable(false);
            checkbox.setClickable(false);
            checkbox.setChecked(value == 1);
        }

        // Rows get serial numbers 1 to 6, from double_tap to volume_button. The bypass row keeps
        // its space but hides its number.
        if(item != Item.bypass) {
            sn.setNumber(item.getId());
            sn.setVisibility(View.VISIBLE);
        } else {
            sn.setVisibility(View.INVISIBLE);
        }

        View divider = view.findViewById(R.h.vertical_divider);
        // The divider appears only on the swipe-down row and only when the target is not Hidi; it
        // is GONE on every other row.
        if(item == Item.swipe_down && AccFlagReader.getTargetAp() != AccFlagReader.TargetAP.Hidi) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        if(item == Item.swipe_down) {
            // Layout types 1, 2 and 3 switch swipe-down to the two-line title, while types 0 and 4
            // keep the single line. For example, type 2 shows the swipe-down title over the
            // secondary string chosen in the second branch.
            if(mQuickCallLayoutTypes != 0 && mQuickCallLayoutTypes != 4) {
                // QuickCall is using two line title
                HtcListItem2LineText title = (HtcListItem2LineText) view.findViewById(2131689652);
                title.setVisibility(View.VISIBLE);

                HtcListItemSingleText singleTitle = (HtcListItemSingleText) view.findViewById(2131689651);
                // We need to reset next view if first one is visible
                singleTitle.setVisibility(View.GONE);

                // Secondary line depends on the quick call layout type
                title.setPrimaryText(item.getStringId());
                if(mQuickCallLayoutTypes == 1)  {
                    title.setSecondaryText(2131296369);
                } else if(mQuickCallLayoutTypes == 2){
                    title.setSecondaryText(2131296368);
                } else if(mQuickCallLayoutTypes == 3){
                    title.setSecondaryText(2131296370);
                }
            } else {
                // QuickCall is using one line title
                // We need to reset next view if first one is visible
                HtcListItem2LineText title = (HtcListItem2LineText) view.findViewById(2131689652);
                title.setVisibility(View.GONE);

                // Default is using one line title (Swipe down/up summary)
                HtcListItemSingleText singleTitle = (HtcListItemSingleText) view.findViewById(2131689651);
                singleTitle.setVisibility(View.VISIBLE);
                singleTitle.setText(item.getStringId());
            }
        } else {
            // Not quick call item
            // We need to reset next view if first one is visible
            HtcListItem2LineText title = (HtcListItem2LineText) view.findViewById(2131689652);
            title.setVisibility(View.GONE);

            // Default is using one line title
            HtcListItemSingleText singleTitle = (HtcListItemSingleText) view.findViewById(2131689651);
            singleTitle.setVisibility(View.VISIBLE);
            singleTitle.setText(item.getStringId());
        }

        if(mEnableView) {
            // With any nonzero quick call type, including 4, the swipe-down and bypass rows are
            // disabled, and all other rows go through the normal checks.
            if(mQuickCallLayoutTypes != 0 && (item == Item.swipe_down || item == Item.bypass)){
                //View Disable
                setViewEnabled(view, false);
            }else {// for normal QUICKCALL_NORMAL_TYPE
                EASYLog.d("EasyPreference65", "EasyPreference65: getView() is NORMAL_QUICKCALL_TYPE");

                // Under the Hidi target, swipe-down is enabled only when the voice package is both
                // installed and enabled. Otherwise the row is disabled and its box is shown
                // unticked, though the stored setting is not changed.
                if (item == Item.swipe_down && AccFlagReader.getTargetAp() == AccFlagReader.TargetAP.Hidi) {
                    if (!PackageUtil.isAppInstalled(mContext, "com.htc.cn.voice") ||
                            !PackageUtil.isPackageEnabled(mContext, "com.htc.cn.voice")) {
                        setViewEnabled(view, false);
                        if(checkbox != null) {
                            checkbox.setChecked(false);
                        }
                    }else{
                        setViewEnabled(view, true);
                    }
                } else {
                    setViewEnabled(view, true);
                }
            }
        }else {
            // View Disabled
            setViewEnabled(view, false);
        }

        return view;
    }

    public boolean isEnableByPassView()  {
        if(getByPassViewIndex() != -1) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing and skips the refresh when bypass is already absent.
     */
    public void removeByPassViewAdater() {
        //If By Pass is not in the list, the index is -1
        int byPassViewIndex = getByPassViewIndex();
        if(byPassViewIndex != -1) {
            // remove
            mItems.remove(byPassViewIndex);
            notifyDataSetChanged();
        }
    }

    public void setAllItemViewEnable(boolean val)   {
        mEnableView = val;
        notifyDataSetChanged();
    }

    public void setQuickCallType(int type)   {
        mQuickCallLayoutTypes = type;
        notifyDataSetChanged();
    }

    /**
     * Marks the view clickable exactly when it is disabled, and sets its enabled state to val. A
     * null view is ignored.
     */
    public void setViewEnabled(View view, boolean val) {
        //val == true, Enable
        if(view != null) {
            view.setClickable(!val);
            view.setEnabled(val);
        }
    }
}

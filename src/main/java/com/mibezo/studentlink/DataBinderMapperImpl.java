/*
 * Maps this module's 13 layout resources to their generated binding classes. getDataBinder first
 * turns a resource id into a local code from 1 to 13 through INTERNAL_LAYOUT_ID_LOOKUP. It then
 * checks the root view's tag against the expected "layout/<name>_0" string before building the
 * matching binding. getLayoutId goes the other way, from tag string to resource id, and
 * convertBrIdToString turns BR ids back into property names. collectDependencies adds the base
 * adapters mapper, and every lookup table is filled once, at class initialization, and only read
 * after that.
 */
package com.mibezo.studentlink;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mibezo.studentlink.databinding.AccountBalanceFragmentBindingImpl;
import com.mibezo.studentlink.databinding.CardStatusItemBindingImpl;
import com.mibezo.studentlink.databinding.CheckBalancesAccountListItemBindingImpl;
import com.mibezo.studentlink.databinding.CheckBalancesTransactionListItemBindingImpl;
import com.mibezo.studentlink.databinding.LocationsDetailInfoItemBindingImpl;
import com.mibezo.studentlink.databinding.LocationsDetailPlanListItemBindingImpl;
import com.mibezo.studentlink.databinding.LocationsListCardItemBindingImpl;
import com.mibezo.studentlink.databinding.LoginBindingImpl;
import com.mibezo.studentlink.databinding.ProfileCustomSpinnerItemBindingImpl;
import com.mibezo.studentlink.databinding.ProfileCustomTextItemBindingImpl;
import com.mibezo.studentlink.databinding.ProfileEmailItemBindingImpl;
import com.mibezo.studentlink.databinding.ProfileNameAccountItemBindingImpl;
import com.mibezo.studentlink.databinding.ProfilePhotoItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key. The check for a
   * code above 0 in getDataBinder relies on 0 meaning a layout this mapper does not own.
   */
  private static final int LAYOUT_ACCOUNTBALANCEFRAGMENT = 1;

  private static final int LAYOUT_CARDSTATUSITEM = 2;

  private static final int LAYOUT_CHECKBALANCESACCOUNTLISTITEM = 3;

  private static final int LAYOUT_CHECKBALANCESTRANSACTIONLISTITEM = 4;

  private static final int LAYOUT_LOCATIONSDETAILINFOITEM = 5;

  private static final int LAYOUT_LOCATIONSDETAILPLANLISTITEM = 6;

  private static final int LAYOUT_LOCATIONSLISTCARDITEM = 7;

  private static final int LAYOUT_LOGIN = 8;

  private static final int LAYOUT_PROFILECUSTOMSPINNERITEM = 9;

  private static final int LAYOUT_PROFILECUSTOMTEXTITEM = 10;

  private static final int LAYOUT_PROFILEEMAILITEM = 11;

  private static final int LAYOUT_PROFILENAMEACCOUNTITEM = 12;

  private static final int LAYOUT_PROFILEPHOTOITEM = 13;

  /**
   * Keys are R.layout resource ids and values are the local LAYOUT_ codes; the capacity of 13
   * matches the entries added below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // A new layout needs four matching edits: a LAYOUT_ constant, an entry here, a switch case in
    // getDataBinder, and an InnerLayoutIdLookup entry.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibezo.studentlink.R.layout.account_balance_fragment, LAYOUT_ACCOUNTBALANCEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibezo.studentlink.R.layout.card_status_item, LAYOUT_CARDSTATUSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibezo.studentlink.R.layout.check_balances_account_list_item, LAYOUT_CHECKBALANCESACCOUNTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibezo.studentlink.R.layout.check_balances_transaction_list_item, LAYOUT_CHECKBALANCESTRANSACTIONLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibezo.studentlink.R.layout.locations_detail_info_item, LAYOUT_LOCATIONSDETAILINFOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibezo.studentlink.R.layout.locations_detail_plan_list_item, LAYOUT_LOCATIONSDETAILPLANLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibezo.studentlink.R.layout.locations_list_card_item, LAYOUT_LOCATIONSLISTCARDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibezo.studentlink.R.layout.login, LAYOUT_LOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibezo.studentlink.R.layout.profile_custom_spinner_item, LAYOUT_PROFILECUSTOMSPINNERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibezo.studentlink.R.layout.profile_custom_text_item, LAYOUT_PROFILECUSTOMTEXTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibezo.studentlink.R.layout.profile_email_item, LAYOUT_PROFILEEMAILITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibezo.studentlink.R.layout.profile_name_account_item, LAYOUT_PROFILENAMEACCOUNTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mibezo.studentlink.R.layout.profile_photo_item, LAYOUT_PROFILEPHOTOITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.login gives 8 and reaches the LAYOUT_LOGIN case. An id from any other
    // module gives 0, which skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Once the layout is known to belong here, a missing tag is treated as an error, not as a
      // miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the "_0" tag for its layout. Any other tag, such as a different
      // suffix, throws IllegalArgumentException naming the layout and the tag that was received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACCOUNTBALANCEFRAGMENT: {
          // Calling equals on the literal lets the check take any tag object; a tag that is not a
          // String simply fails to match and goes on to the exception.
          if ("layout/account_balance_fragment_0".equals(tag)) {
            return new AccountBalanceFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_balance_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDSTATUSITEM: {
          if ("layout/card_status_item_0".equals(tag)) {
            return new CardStatusItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_status_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CHECKBALANCESACCOUNTLISTITEM: {
          if ("layout/check_balances_account_list_item_0".equals(tag)) {
            return new CheckBalancesAccountListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for check_balances_account_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CHECKBALANCESTRANSACTIONLISTITEM: {
          if ("layout/check_balances_transaction_list_item_0".equals(tag)) {
            return new CheckBalancesTransactionListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for check_balances_transaction_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LOCATIONSDETAILINFOITEM: {
          if ("layout/locations_detail_info_item_0".equals(tag)) {
            return new LocationsDetailInfoItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for locations_detail_info_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LOCATIONSDETAILPLANLISTITEM: {
          if ("layout/locations_detail_plan_list_item_0".equals(tag)) {
            return new LocationsDetailPlanListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for locations_detail_plan_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LOCATIONSLISTCARDITEM: {
          if ("layout/locations_list_card_item_0".equals(tag)) {
            return new LocationsListCardItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for locations_list_card_item is invalid. Received: " + tag);
        }
        // The login screen binding is built here, and only when the tag is exactly
        // "layout/login_0".
        case  LAYOUT_LOGIN: {
          if ("layout/login_0".equals(tag)) {
            return new LoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILECUSTOMSPINNERITEM: {
          if ("layout/profile_custom_spinner_item_0".equals(tag)) {
            return new ProfileCustomSpinnerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_custom_spinner_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILECUSTOMTEXTITEM: {
          if ("layout/profile_custom_text_item_0".equals(tag)) {
            return new ProfileCustomTextItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_custom_text_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEEMAILITEM: {
          if ("layout/profile_email_item_0".equals(tag)) {
            return new ProfileEmailItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_email_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILENAMEACCOUNTITEM: {
          if ("layout/profile_name_account_item_0".equals(tag)) {
            return new ProfileNameAccountItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_name_account_item is invalid. Received: " + tag);
        }
        // Every case either returns a binding or throws, so control never leaves the switch for a
        // known code.
        case  LAYOUT_PROFILEPHOTOITEM: {
          if ("layout/profile_photo_item_0".equals(tag)) {
            return new ProfilePhotoItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_photo_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, meaning the resource id is not one of the 13
    // layouts listed above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty views array returns null before any lookup, so views[0] below is always
    // present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout, only the first view's tag is checked. No case here builds a binding from
    // several root views, so this overload always returns null when it does not throw.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/login_0" gives R.layout.login, while "layout/login_1" is absent and
    // gives 0. The unboxing is guarded by the null check.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id it does not hold: 8 gives "custom2", and 24 gives
    // null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, sized for its single entry: the base adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Because this is a nested holder class, the JVM fills its table on the first
   * convertBrIdToString call, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Holds 24 entries, ids 0 to 23, which must match the BR constants exactly, name for name.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(24);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "account");
      sKeys.put(2, "accountBalance");
      sKeys.put(3, "accountTransaction");
      sKeys.put(4, "balance");
      sKeys.put(5, "cardStatus");
      sKeys.put(6, "custom");
      sKeys.put(7, "custom1");
      sKeys.put(8, "custom2");
      sKeys.put(9, "email");
      sKeys.put(10, "historyAccount");
      sKeys.put(11, "instructions");
      sKeys.put(12, "label");
      sKeys.put(13, "location");
      sKeys.put(14, "locationInfo");
      sKeys.put(15, "loginData");
      sKeys.put(16, "name");
      sKeys.put(17, "options");
      sKeys.put(18, "password");
      sKeys.put(19, "planName");
      sKeys.put(20, "profile");
      sKeys.put(21, "rememberMe");
      sKeys.put(22, "username");
      sKeys.put(23, "value");
    }
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag string. It is loaded on the first
   * getLayoutId call that is given a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      // These keys must be the same strings that getDataBinder compares tags against, or a layout
      // found by its tag would then fail that check.
      sKeys.put("layout/account_balance_fragment_0", com.mibezo.studentlink.R.layout.account_balance_fragment);
      sKeys.put("layout/card_status_item_0", com.mibezo.studentlink.R.layout.card_status_item);
      sKeys.put("layout/check_balances_account_list_item_0", com.mibezo.studentlink.R.layout.check_balances_account_list_item);
      sKeys.put("layout/check_balances_transaction_list_item_0", com.mibezo.studentlink.R.layout.check_balances_transaction_list_item);
      sKeys.put("layout/locations_detail_info_item_0", com.mibezo.studentlink.R.layout.locations_detail_info_item);
      sKeys.put("layout/locations_detail_plan_list_item_0", com.mibezo.studentlink.R.layout.locations_detail_plan_list_item);
      sKeys.put("layout/locations_list_card_item_0", com.mibezo.studentlink.R.layout.locations_list_card_item);
      sKeys.put("layout/login_0", com.mibezo.studentlink.R.layout.login);
      sKeys.put("layout/profile_custom_spinner_item_0", com.mibezo.studentlink.R.layout.profile_custom_spinner_item);
      sKeys.put("layout/profile_custom_text_item_0", com.mibezo.studentlink.R.layout.profile_custom_text_item);
      sKeys.put("layout/profile_email_item_0", com.mibezo.studentlink.R.layout.profile_email_item);
      sKeys.put("layout/profile_name_account_item_0", com.mibezo.studentlink.R.layout.profile_name_account_item);
      sKeys.put("layout/profile_photo_item_0", com.mibezo.studentlink.R.layout.profile_photo_item);
    }
  }
}

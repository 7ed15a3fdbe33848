/*
 * Maps display strings such as network names, menu titles, SIM identifier labels, registration
 * type labels and ID types to drawable or mipmap icon IDs. Each method walks an ordered chain of
 * string tests and returns on the first match, so earlier tests win when several could apply. The
 * tests mix case-sensitive substring matches, exact matches and case-insensitive exact matches.
 * When nothing matches, the method logs the input under TAG and returns a fallback icon. A null
 * input throws NullPointerException on the first test.
 */
package za.co.rallator.smartrica.util;

import android.util.Log;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.status.RegistrationType;

/**
 * Utility to map icons cleverly to network and menu items according to a given name
 * 
 */
public class ResourceMapper
{
  /**
   * Log tag shared by every not-found message.
   */
  private final static String TAG = "b";

  public static int getNetworkIcon(final String name)
  {
    // Checked before the Vodacom tests so that a name like "Vodacom Mozambique" gets its own icon
    // rather than the plain Vodacom one.
    if (name.contains("Mozambique"))
    {
      return R.drawable.vodacom_mozambique;
    }
    // contains is case-sensitive, so mixed-case and upper-case spellings need separate tests;
    // "VOD" must match the whole name.
    if (name.contains("Vodacom"))
    {
      return R.drawable.vodacom;
    }
    if (name.contains("VODACOM"))
    {
      return R.drawable.vodacom;
    }
    if (name.equals("VOD"))
    {
      return R.drawable.vodacom;
    }
    // As with Vodacom, three spellings are tested; "CELLC" also catches names that contain it
    // without a space.
    if (name.contains("Cell C"))
    {
      return R.drawable.cellc;
    }
    if (name.contains("CELLC"))
    {
      return R.drawable.cellc;
    }
    if (name.contains("CELL C"))
    {
      return R.drawable.cellc;
    }
    if (name.contains("Telkom"))
    {
      // Only the mixed-case "Telkom" branch looks for "Mobile": "Telkom Mobile" gives the heita
      // icon, while "TELKOM MOBILE" falls through to the upper-case test and gets the plain Telkom
      // icon.
      if (name.contains("Mobile"))
      {
        return R.drawable.heita;
      }
      return R.drawable.telkom;
    }
    if (name.contains("TELKOM"))
    {
      return R.drawable.telkom;
    }
    if (name.contains("MTN"))
    {
      return R.drawable.mtn;
    }
    if (name.contains("Virgin"))
    {
      return R.drawable.virginmobile;
    }
    if (name.contains("Eskom"))
    {
      return R.drawable.eskom;
    }
    // From here on names must match exactly, so "Lycamobile" and "Lyca Mobile" are both listed for
    // the same icon.
    if (name.equals("Electricity-Municipalities"))
    {
      return R.drawable.elec_other;
    }
    if (name.equals("Econet"))
    {
      return R.drawable.econet;
    }
    if (name.equals("Lycamobile"))
    {
      return R.drawable.lyca;
    }
    if (name.equals("Trace Mobile"))
    {
      return R.drawable.trace;
    }
    if (name.equals("Lyca Mobile"))
    {
      return R.drawable.lyca;
    }
    // Unknown networks fall back to the smartvoucher drawable.
    Log.i(TAG, "Network not found " + name);
    return R.drawable.smartvoucher;
  }

  public static int getMenuIcon(final String name)
  {
    // Menu titles must match the whole string, ignoring case: "HOME" matches, but "Home " with a
    // trailing space does not.
    if (name.equalsIgnoreCase("Home"))
    {
      return R.mipmap.ic_home;
    }
    if (name.equalsIgnoreCase("Login"))
    {
      return R.mipmap.ic_login;
    }
    if (name.equalsIgnoreCase("About"))
    {
      return R.mipmap.ic_info;
    }
    if (name.equalsIgnoreCase("SmartApps"))
    {
      return R.mipmap.ic_smartapps;
    }
    if (name.equalsIgnoreCase("General Info"))
    {
      return R.mipmap.ic_general_info;
    }
    if (name.equalsIgnoreCase("Get Started"))
    {
      return R.mipmap.ic_get_started;
    }
    if (name.equalsIgnoreCase("Banking Details"))
    {
      return R.mipmap.ic_bank;
    }
    if (name.equalsIgnoreCase("Contact Details"))
    {
      return R.mipmap.ic_contact_us;
    }
    if (name.equalsIgnoreCase("Rallator Training Video"))
    {
      return R.mipmap.ic_video;
    }
    if (name.equalsIgnoreCase("Logoff"))
    {
      return R.mipmap.ic_logoff;
    }
    if (name.equalsIgnoreCase("Smartload Transfer"))
    {
      return R.mipmap.ic_transfer;
    }
    if (name.equalsIgnoreCase("Buy Vouchers"))
    {
      return R.mipmap.ic_buy_vouchers;
    }
    if (name.equalsIgnoreCase("Direct Recharge"))
    {
      return R.mipmap.ic_direct_recharge;
    }
    if (name.equalsIgnoreCase("Voucher Sales"))
    {
      return R.mipmap.ic_voucher_sales;
    }
    if (name.equalsIgnoreCase("My Store"))
    {
      return R.mipmap.ic_voucher_store;
    }
    if (name.equalsIgnoreCase("Reprint Vouchers"))
    {
      return R.mipmap.ic_reprint;
    }
    if (name.equalsIgnoreCase("Quick Print"))
    {
      return R.mipmap.ic_quick_print;
    }
    if (name.equalsIgnoreCase("Transactions"))
    {
      return R.mipmap.ic_transaction;
    }
    if (name.equalsIgnoreCase("Scheduled Recharge"))
    {
      return R.mipmap.ic_schedule;
    }
    if (name.equalsIgnoreCase("Register"))
    {
      return R.mipmap.ic_register;
    }
    if (name.equalsIgnoreCase("Smart Rica"))
    {
      return R.mipmap.ic_smart_rica;
    }
    if (name.equalsIgnoreCase("SmartLoad"))
    {
      return R.mipmap.ic_smartload;
    }
    if (name.equalsIgnoreCase("Smart Sales Service"))
    {
      return R.mipmap.ic_smart_sales_service;
    }
    if (name.equalsIgnoreCase("Rica Registration"))
    {
      return R.mipmap.ic_new_rica_registration;
    }
    if (name.equalsIgnoreCase("Change of Ownership"))
    {
      return R.mipmap.ic_rica_change_of_ownership;
    }
    if (name.equalsIgnoreCase("Create Agent"))
    {
      return R.mipmap.ic_create_rica_agent;
    }
    if (name.equalsIgnoreCase("Bulk Rica Registration"))
    {
      return R.mipmap.ic_bulk_rica;
    }

    // Unmatched menu items get an expander drawable rather than a mipmap icon.
    Log.i(TAG, "Menu Item not found " + name);
    return R.drawable.expander_open_holo_light;
  }

  public static int getSimIcon(final String identifier)
  {
    // The first two identifiers match as substrings, the last two only exactly; SimRef and Kit
    // number share one icon.
    if (identifier.contains("Cellphone"))
    {
      return R.mipmap.mobile;
    }
    if (identifier.contains("ICCID"))
    {
      return R.mipmap.simcard;
    }
    if (identifier.equals("SimRef"))
    {
      return R.mipmap.simref;
    }
    if (identifier.equals("Kit number"))
    {
      return R.mipmap.simref;
    }


    Log.i(TAG, "Rica Sim Identifier not found " + identifier);
    return R.mipmap.rica;
  }

  public static int getRicaRequestIcon(final String type)
  {
    // Matches the exact label text of each RegistrationType constant; bulk registration reuses the
    // new-registration drawable, and agent updates reuse the create-agent one.
    if (type.equals(RegistrationType.Register.getLabel()))
    {
      return R.drawable.new_rica_registration;
    }
    if (type.equals(RegistrationType.ChangeOwnership.getLabel()))
    {
      return R.drawable.rica_change_of_ownership;
    }
    if (type.equals(RegistrationType.Deregister.getLabel()))
    {
      return R.drawable.rica_deregistration;
    }
    if (type.equals(RegistrationType.CreateAgent.getLabel()))
    {
      return R.drawable.create_rica_agent;
    }
    if (type.equals(RegistrationType.UpdateAgent.getLabel()))
    {
      return R.drawable.create_rica_agent;
    }
    if (type.equals(RegistrationType.BulkRegister.getLabel()))
    {
      return R.drawable.new_rica_registration;
    }

    Log.i(TAG, "Rica Request Type not found " + type);
    return R.drawable.rica;
  }

  public static int getIdTypeIcon(final String type)
  {
    // "ID" is tested first and case-sensitively, so a type such as "Passport ID" gets the SA ID
    // icon, not the passport one.
    if (type.contains("ID"))
    {
      return R.mipmap.sa_id;
    }
    if (type.contains("Passport"))
    {
      return R.mipmap.passport;
    }
    if (type.contains("Business"))
    {
      return R.mipmap.business_registration;
    }

    // Unmatched ID types share the generic rica mipmap with getSimIcon.
    Log.i(TAG, "Rica ID Type not found " + type);
    return R.mipmap.rica;
  }
}

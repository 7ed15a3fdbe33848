/*
 * Checks the app's local stores under Robolectric. The RICA repository must read back every field
 * it wrote and build request records from it. The reference-data DAO must save networks and
 * countries and answer the lookups the screens use. The registration DAO must take a device from
 * created to registered. The database helper must upgrade a version-2 file to version 20. Every
 * store is obtained from the application, and Stores.reset after each test drops them so the next
 * test starts with new instances.
 */
package za.co.rallator.smartrica.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.Stores;
import za.co.rallator.smartrica.model.Order;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.ReferenceInfo;
import za.co.rallator.smartrica.model.VoucherInfo;
import za.co.rallator.smartrica.status.RegistrationType;
import za.co.rallator.smartrica.status.RicaTransactionStatus;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private final SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    @Test
    public void ricaTransactionReadsBackEveryFieldItWrote() {
        // Every field gets a distinct value, so a value read back from the wrong column shows up
        // in the comparison.
        RechargeTransaction t = new RechargeTransaction();
        t.setRegistrationType(RegistrationType.Register.getCode());
        t.setSimIdentifierType("Cellphone");
        t.setSimIdentifier("0821234567");
        t.setIccidLastFourDigits("1234");
        t.setStoreName("store");
        t.setFirstName("Thandi");
        t.setSurname("Nkosi");
        t.getIdentity().setIdNumber("8001015009087");
        t.getIdentity().setIdType("PASSPORT");
        t.getIdentity().setPassportExpiryDate("2030/01/31");
        t.getIdentity().getCountry().setCode("ZA");
        t.getIdentity().getCountry().setName("SOUTH AFRICA");
        t.setBusinessRegNo("2001/123456/07");
        t.getAddress().setAddress1("1 Main Rd");
        t.getAddress().setAddress2("Suburb");
        t.getAddress().setAddress3("Town");
        t.getAddress().setAddress4("Province");
        t.getAddress().setPostalCode("2000");
        t.getAddress().getCountry().setCode("ZA");
        t.getAddress().getCountry().setName("SOUTH AFRICA");
        t.getContact().setLatitude("-26.2");
        t.getContact().setLongitude("28.0");
        t.getPreviousOwner().setIdNumber("7001015009086");
        t.getPreviousOwner().setIdType("ID");
        t.setNetworkId("1");
        t.setAgentMsisdn("27820000001");
        t.setCriminalRecord(true);
        t.setSysproCustomerCode("sys");
        t.setStarterDeal("deal");
        t.setAgentId(42);
        t.setBulkTransactionId(7);
        t.setAlternateContactNo("0829999999");

        long id = app.getConfigStore().insertDetail(t);
        RechargeTransaction r = app.getConfigStore().findById(id);

        assertEquals(RegistrationType.Register.getCode(), r.getRegistrationType());
        // The strings are compared as one list, so a failure prints the whole row at once.
        assertEquals(Arrays.asList("Cellphone", "0821234567", "1234", "store", "Thandi", "Nkosi",
                        "8001015009087", "PASSPORT", "2030/01/31", "ZA", "SOUTH AFRICA", "2001/123456/07",
                        "1 Main Rd", "Suburb", "Town", "Province", "2000", "ZA", "SOUTH AFRICA", "-26.2", "28.0",
                        "7001015009086", "ID", "1", "27820000001", "sys", "deal", "0829999999"),
                Arrays.asList(r.getSimIdentifierType(), r.getSimIdentifier(), r.getIccidLastFourDigits(), r.getStoreName(),
                        r.getFirstName(), r.getSurname(), r.getIdentity().getIdNumber(),
                        r.getIdentity().getIdType(), r.getIdentity().getPassportExpiryDate(),
                        r.getIdentity().getCountry().getCode(), r.getIdentity().getCountry().getName(),
                        r.getBusinessRegNo(), r.getAddress().getAddress1(), r.getAddress().getAddress2(),
                        r.getAddress().getAddress3(), r.getAddress().getAddress4(),
                        r.getAddress().getPostalCode(), r.getAddress().getCountry().getCode(),
                        r.getAddress().getCountry().getName(), r.getContact().getLatitude(),
                        r.getContact().getLongitude(), r.getPreviousOwner().getIdNumber(),
                        r.getPreviousOwner().getIdType(), r.getNetworkId(), r.getAgentMsisdn(),
                        r.getSysproCustomerCode(), r.getStarterDeal(), r.getAlternateContactNo()));
        assertTrue(r.hasCriminalRecord());
        assertEquals(42, r.getAgentId());
        assertEquals(7, r.getBulkTransactionId());
        // No status was set before the insert, so a stored row reads back as CAPTURED.
        assertEquals(RicaTransactionStatus.CAPTURED, r.getStatus());

        // the request is built from the transaction's address and the GPS in the contact
        Order order = RicaTransactionRepository.toRecord(r);
        assertEquals("1 Main Rd", order.getAddress().getAddress1());
        assertEquals("-26.2", order.getContact().getLatitude());
        assertEquals("-26.2", RicaTransactionRepository.toSummaryRecord(r).getContact().getLatitude());
    }

    @Test
    public void lookupsComeBackAsTheScreensAskForThem() {
        ReferenceDataDao lookups = app.getLogStore();
        // A HashSet is used here and compared as sets below, so nothing depends on the order of
        // networks.
        Set<ReferenceInfo> networks = new HashSet<>();
        String[] names = {"VODACOM", "MTN", "CELL C", "Telkom Mobile", "Virgin", "Other"};
        for (int i = 0; i < names.length; i++) {
            ReferenceInfo network = new ReferenceInfo();
            // Indexes run from 1 to 6 in array order, so index 2 is "MTN", which
            // getNetworkDescription(2) returns.
            network.setIndex(i + 1);
            network.setText(names[i]);
            // Each network's code comes from the DAO's own name-to-code mapping, as the screens
            // store it.
            network.setCode(ReferenceDataDao.getNetworkCode(names[i]));
            networks.add(network);
        }
        lookups.saveNetworks(networks);
        // Main networks are the first three. The shortlist adds the next two and leaves out
        // "Other".
        assertEquals(new HashSet<>(Arrays.asList("VODACOM", "MTN", "CELL C")), texts(lookups.getMainNetworks()));
        assertEquals(new HashSet<>(Arrays.asList("VODACOM", "MTN", "CELL C", "Telkom Mobile", "Virgin")),
                texts(lookups.getShortlistedNetworks()));
        assertEquals("MTN", lookups.getNetworkDescription(2));
        assertEquals("8", ReferenceDataDao.getNetworkCode("Other"));
        // the update thread refreshes the networks again only on a later day
        assertEquals(ReferenceDataDao.todayDateKey(), lookups.getLastNetworksUpdate());

        // VoucherInfo serves as the country record, and country() shows which setter holds which
        // value.
        Set<VoucherInfo> countries = new HashSet<>();
        countries.add(country(1, "ZA", "SOUTH AFRICA", true));
        countries.add(country(2, "ZW", "ZIMBABWE", false));
        lookups.saveCountries(countries);
        assertEquals("ZW", lookups.getCountryCode("ZIMBABWE"));
        // South Africa is first in the name list. The list on 480 drops it and leaves only the
        // others.
        assertEquals("SOUTH AFRICA", lookups.getCountryNames().get(0));
        assertEquals(Arrays.asList("ZIMBABWE"), lookups.getCountryNamesExceptSouthAfrica());
    }

    @Test
    public void deviceRegistrationGoesFromCreatedToRegisteredAndIsFoundByPassword() {
        RegistrationDao devices = app.getDeviceStore();
        // The row starts out not registered, and its id is what markRegistrationSuccessful and the
        // password lookup return.
        long id = devices.createRegistration("27821234567", "1234", "secret", "", "Agent", "false", "false");
        assertFalse(devices.getRegistrationStatus().isSuccess());

        assertTrue(devices.markRegistrationSuccessful(id, "token-1", "udid-1"));
        assertTrue(devices.getRegistrationStatus().isSuccess());
        // Once marked, the status message is the token. The details keyed by MSISDN hold the UDID
        // under "uuid".
        assertEquals("token-1", devices.getRegistrationStatus().getMessage());
        assertEquals("udid-1", devices.getRegistrationDetails("27821234567").get("uuid"));
        assertEquals("1234", devices.getRegisteredPin());
        // The password lookup returns a record whose code is the row id and whose address is the
        // MSISDN. A wrong password gives null.
        assertEquals((int) id, devices.getRegisteredUserByPassword("secret").getCode());
        assertEquals("27821234567", devices.getRegisteredUserByPassword("secret").getAddress());
        assertNull(devices.getRegisteredUserByPassword("wrong"));
        // the application reads its token and device id from the registered row
        assertEquals("token-1", app.getUuid());
        assertEquals("udid-1", app.fetchUuid());
    }

    @Test
    public void databaseOfAVersion2InstallIsUpgradedToTheTablesTheAppUses() throws Exception {
        // The helper is closed and the stores reset, so the next getInstance opens the file
        // written below instead of the one already open.
        DatabaseHelper.getInstance(app).close();
        Stores.reset();
        app.deleteDatabase("smartload.db");
        SQLiteDatabase old = app.openOrCreateDatabase("smartload.db", 0, null);
        old.execSQL("create table transactions (_id integer primary key AUTOINCREMENT, description text)");
        old.execSQL("create table offerings (_id int, description text)");
        old.execSQL("create table vouchers (_id integer primary key AUTOINCREMENT, voucher_pin text)");
        // Setting version 2 makes the next open go through the upgrade from version 2.
        old.setVersion(2);
        old.close();

        // getInstance opens the old file, and that open runs the upgrade.
        SQLiteDatabase upgraded = DatabaseHelper.getInstance(app).database;
        assertEquals(20, upgraded.getVersion());
        // The old offerings table had no barcode column, so this insert works only if the upgrade
        // changed the table.
        upgraded.execSQL("insert into offerings (_id, barcode) values (1, '6001')");
        // The repository can write and read rica rows on the upgraded file, and a new row is
        // CAPTURED.
        long id = new RicaTransactionRepository(app).insertDetail(new RechargeTransaction());
        assertEquals(RicaTransactionStatus.CAPTURED, new RicaTransactionRepository(app).findById(id).getStatus());
    }

    /**
     * Keeps only the display texts, so the comparisons ignore index and code.
     */
    private static Set<String> texts(Set<ReferenceInfo> infos) {
        Set<String> texts = new HashSet<>();
        for (ReferenceInfo info : infos) {
            texts.add(info.getText());
        }
        return texts;
    }

    /**
     * Maps the country fields onto VoucherInfo: quantity holds the id, serial the name and
     * redeemed the shortlist flag.
     */
    private static VoucherInfo country(int id, String code, String name, boolean shortList) {
        VoucherInfo country = new VoucherInfo();
        country.setQuantity(id);
        country.setCode(code);
        country.setSerial(name);
        country.setRedeemed(shortList);
        return country;
    }
}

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
import za.co.rallator.smartrica.status.TransactionStatus2;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private final SmartRicaApplication app = (SmartRicaApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Stores.reset();
    }

    @Test
    public void ricaTransactionReadsBackEveryFieldItWrote() {
        RechargeTransaction t = new RechargeTransaction();
        t.setAttempts(RegistrationType.Register.getCode());
        t.setMsisdn("Cellphone");
        t.setReference("0821234567");
        t.setChannel("1234");
        t.setTerminalId("store");
        t.setGatewayReference("Thandi");
        t.setMerchantId("Nkosi");
        t.getAccount().setIdNumber("8001015009087");
        t.getAccount().setIdType("PASSPORT");
        t.getAccount().setPassportExpiryDate("2030/01/31");
        t.getAccount().getCountry().setCode("ZA");
        t.getAccount().getCountry().setName("SOUTH AFRICA");
        t.setErrorMessage("2001/123456/07");
        t.getCustomerDetails().setAddress1("1 Main Rd");
        t.getCustomerDetails().setAddress2("Suburb");
        t.getCustomerDetails().setAddress3("Town");
        t.getCustomerDetails().setAddress4("Province");
        t.getCustomerDetails().setPostalCode("2000");
        t.getCustomerDetails().getCountry().setCode("ZA");
        t.getCustomerDetails().getCountry().setName("SOUTH AFRICA");
        t.getContact().setLatitude("-26.2");
        t.getContact().setLongitude("28.0");
        t.getReserveAccount().setIdNumber("7001015009086");
        t.getReserveAccount().setIdType("ID");
        t.setCustomerReference("1");
        t.setRemark("27820000001");
        t.setSynced(true);
        t.setCustomerName("sys");
        t.setCustomerEmail("deal");
        t.setErrorCode(42);
        t.setElapsedMillis(7);
        t.setReceiptText("0829999999");

        long id = app.getConfigStore().insertDetail(t);
        RechargeTransaction r = app.getConfigStore().findById(id);

        assertEquals(RegistrationType.Register.getCode(), r.getAttempts());
        assertEquals(Arrays.asList("Cellphone", "0821234567", "1234", "store", "Thandi", "Nkosi",
                        "8001015009087", "PASSPORT", "2030/01/31", "ZA", "SOUTH AFRICA", "2001/123456/07",
                        "1 Main Rd", "Suburb", "Town", "Province", "2000", "ZA", "SOUTH AFRICA", "-26.2", "28.0",
                        "7001015009086", "ID", "1", "27820000001", "sys", "deal", "0829999999"),
                Arrays.asList(r.getMsisdn(), r.getReference(), r.getChannel(), r.getTerminalId(),
                        r.getGatewayReference(), r.getMerchantId(), r.getAccount().getIdNumber(),
                        r.getAccount().getIdType(), r.getAccount().getPassportExpiryDate(),
                        r.getAccount().getCountry().getCode(), r.getAccount().getCountry().getName(),
                        r.getErrorMessage(), r.getCustomerDetails().getAddress1(), r.getCustomerDetails().getAddress2(),
                        r.getCustomerDetails().getAddress3(), r.getCustomerDetails().getAddress4(),
                        r.getCustomerDetails().getPostalCode(), r.getCustomerDetails().getCountry().getCode(),
                        r.getCustomerDetails().getCountry().getName(), r.getContact().getLatitude(),
                        r.getContact().getLongitude(), r.getReserveAccount().getIdNumber(),
                        r.getReserveAccount().getIdType(), r.getCustomerReference(), r.getRemark(),
                        r.getCustomerName(), r.getCustomerEmail(), r.getReceiptText()));
        assertTrue(r.isSynced());
        assertEquals(42, r.getErrorCode());
        assertEquals(7, r.getElapsedMillis());
        assertEquals(TransactionStatus2.CAPTURED, r.getStatus());

        // the request is built from the address in the customer details and the GPS in the contact
        Order order = RicaTransactionRepository.toRecord(r);
        assertEquals("1 Main Rd", order.getCustomerDetails().getAddress1());
        assertEquals("-26.2", order.getContact().getLatitude());
        assertEquals("-26.2", RicaTransactionRepository.toSummaryRecord(r).getContact().getLatitude());
    }

    @Test
    public void lookupsComeBackAsTheScreensAskForThem() {
        ReferenceDataDao lookups = app.getLogStore();
        Set<ReferenceInfo> networks = new HashSet<>();
        String[] names = {"VODACOM", "MTN", "CELL C", "Telkom Mobile", "Virgin", "Other"};
        for (int i = 0; i < names.length; i++) {
            ReferenceInfo network = new ReferenceInfo();
            network.setIndex(i + 1);
            network.setText(names[i]);
            network.setCode(ReferenceDataDao.getNetworkCode(names[i]));
            networks.add(network);
        }
        lookups.saveNetworks(networks);
        assertEquals(new HashSet<>(Arrays.asList("VODACOM", "MTN", "CELL C")), texts(lookups.getMainNetworks()));
        assertEquals(new HashSet<>(Arrays.asList("VODACOM", "MTN", "CELL C", "Telkom Mobile", "Virgin")),
                texts(lookups.getShortlistedNetworks()));
        assertEquals("MTN", lookups.getNetworkDescription(2));
        assertEquals("8", ReferenceDataDao.getNetworkCode("Other"));
        // the update thread refreshes the networks again only on a later day
        assertEquals(ReferenceDataDao.todayDateKey(), lookups.getLastNetworksUpdate());

        Set<VoucherInfo> countries = new HashSet<>();
        countries.add(country(1, "ZA", "SOUTH AFRICA", true));
        countries.add(country(2, "ZW", "ZIMBABWE", false));
        lookups.saveCountries(countries);
        assertEquals("ZW", lookups.getCountryCode("ZIMBABWE"));
        assertEquals("SOUTH AFRICA", lookups.getCountryNames().get(0));
        assertEquals(Arrays.asList("ZIMBABWE"), lookups.getCountryNamesExceptSouthAfrica());
    }

    @Test
    public void deviceRegistrationGoesFromCreatedToRegisteredAndIsFoundByPassword() {
        RegistrationDao devices = app.getDeviceStore();
        long id = devices.createRegistration("27821234567", "1234", "secret", "", "Agent", "false", "false");
        assertFalse(devices.getRegistrationStatus().isSuccess());

        assertTrue(devices.markRegistrationSuccessful(id, "token-1", "udid-1"));
        assertTrue(devices.getRegistrationStatus().isSuccess());
        assertEquals("token-1", devices.getRegistrationStatus().getMessage());
        assertEquals("udid-1", devices.getRegistrationDetails("27821234567").get("uuid"));
        assertEquals("1234", devices.getRegisteredPin());
        assertEquals((int) id, devices.getRegisteredUserByPassword("secret").getCode());
        assertEquals("27821234567", devices.getRegisteredUserByPassword("secret").getAddress());
        assertNull(devices.getRegisteredUserByPassword("wrong"));
        // the application reads its token and device id from the registered row
        assertEquals("token-1", app.getUuid());
        assertEquals("udid-1", app.fetchUuid());
    }

    @Test
    public void databaseOfAVersion2InstallIsUpgradedToTheTablesTheAppUses() throws Exception {
        DatabaseHelper.getInstance(app).close();
        Stores.reset();
        app.deleteDatabase("smartload.db");
        SQLiteDatabase old = app.openOrCreateDatabase("smartload.db", 0, null);
        old.execSQL("create table transactions (_id integer primary key AUTOINCREMENT, description text)");
        old.execSQL("create table offerings (_id int, description text)");
        old.execSQL("create table vouchers (_id integer primary key AUTOINCREMENT, voucher_pin text)");
        old.setVersion(2);
        old.close();

        SQLiteDatabase upgraded = DatabaseHelper.getInstance(app).database;
        assertEquals(20, upgraded.getVersion());
        upgraded.execSQL("insert into offerings (_id, barcode) values (1, '6001')");
        long id = new RicaTransactionRepository(app).insertDetail(new RechargeTransaction());
        assertEquals(TransactionStatus2.CAPTURED, new RicaTransactionRepository(app).findById(id).getStatus());
    }

    private static Set<String> texts(Set<ReferenceInfo> infos) {
        Set<String> texts = new HashSet<>();
        for (ReferenceInfo info : infos) {
            texts.add(info.getText());
        }
        return texts;
    }

    private static VoucherInfo country(int id, String code, String name, boolean shortList) {
        VoucherInfo country = new VoucherInfo();
        country.setQuantity(id);
        country.setCode(code);
        country.setSerial(name);
        country.setRedeemed(shortList);
        return country;
    }
}

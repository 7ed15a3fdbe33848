/*
 * Fixed column lists that the data stores pass as query projections, from single columns through
 * an aggregate expression to full product rows.
 */
package za.co.rallator.smartrica.dao;

public interface Projections {
	String[] productSummary = {
			"description",
			"retail",
	};

	String[] idOnly = {
		"_id"
};
	
	String[] retailOnly = {
			"retail"
	};

	String[] pinlessOnly = {
			"pinless"
	};
	
	String[] discountOnly = {
			"discount"
	};
	
	String[] descriptionOnly = {
			"description"
	};
	
	String[] descriptionColumn = {
			"description"
	};
	
	String [] networkColumns = {
			"name",
			"description",
			"variable",
			"id",
			"network"
	};
	
	String [] offeringColumns = {
			"id",
			"description",
			"description_s"
	};
	
	String [] offeringIdColumns = {
			"id",
			"offeringid",
			"description",
	};

	String[] descriptionAlt = {
			"description"
	};
	
	/**
	 * An aggregate expression rather than a plain column name, read back as the largest
	 * transaction_at value.
	 */
	String[] maxTransactionAt = {
		"max(transaction_at)" 
	};

	String[] networkOffering = {
			"network",
			"offering"
	};

	String[] descriptionOnlyC = {
			"description"
	};
	
	String[] idOnlyB = {
			"id"
	};

	String[] dateColumn = {
			"date"
	};
	
	/**
	 * The first seven entries equal productColumns in the same order, followed by name, pinless
	 * and smsed, so positional reads of those seven work with either array.
	 */
	String[] fullProductColumns = {
			"description", "network_name", "retail",
            "network", "product", "discount",
            "_id", "name",
            "pinless", "smsed"
        };

	String[] productColumns = {
            "description", "network_name", "retail",
            "network", "product", "discount",
            "_id"
        };
	
	String[] voucherColumns = {
    	"voucher_network", "voucher_type",
    	"voucher_pin", "request_id"
    };
}

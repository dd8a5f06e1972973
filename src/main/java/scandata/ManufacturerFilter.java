/*
 * Wraps one kind; the company id it reports is always COMPANY_ID, the same for every kind.
 */
package scandata;

/**
 * Selects the manufacturer data of one kind from a scan record.
 */
public final class ManufacturerFilter {

    private final ManufacturerId kind;

    public ManufacturerFilter(ManufacturerId kind) {
        this.kind = kind;
    }

    public int getManufacturerId() {
        return ManufacturerId.COMPANY_ID;
    }

    public ManufacturerId getKind() {
        return kind;
    }
}

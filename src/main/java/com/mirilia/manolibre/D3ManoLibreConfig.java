/*
 * Plain settings object serialized by Gson. sanitize clamps reservedHotbarSlot and
 * fixedParkingColumn into 1..9 and fixedParkingRow into 1..3, so a slot of 12 becomes 9 and a row
 * of 0 becomes 1; booleans are left alone.
 */
package com.mirilia.manolibre;

public final class D3ManoLibreConfig {
    public int reservedHotbarSlot = 5;
    public boolean useFixedParkingSlot = false;
    public int fixedParkingRow = 3;      // 1 = fila superior de back, 3 = más cerca de hotbar
    public int fixedParkingColumn = 5;
    public boolean searchAlternativeParking = true;
    public boolean returnToPreviousSlot = true;
    public boolean showActionBarMessages = true;
    public boolean showHudIndicator = true;

    public void sanitize() {
        if (reservedHotbarSlot < 1) reservedHotbarSlot = 1;
        if (reservedHotbarSlot > 9) reservedHotbarSlot = 9;
        if (fixedParkingRow < 1) fixedParkingRow = 1;
        if (fixedParkingRow > 3) fixedParkingRow = 3;
        if (fixedParkingColumn < 1) fixedParkingColumn = 1;
        if (fixedParkingColumn > 9) fixedParkingColumn = 9;
    }
}

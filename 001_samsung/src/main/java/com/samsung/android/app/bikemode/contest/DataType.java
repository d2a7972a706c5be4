/*
 * Tells ContestHttp.downloadObject and ContestJsonStore.loadJson which kind of JSON a file holds.
 */
package com.samsung.android.app.bikemode.contest;

public enum DataType
{
    IMEI, RANK, CONTEST, CONTEST_RESULT, TERMS
}

/*
 * Holds an app ID, secret ID and secret key; Lombok generates accessors.
 */
package com.bribetia.android.phone.aai.data;

import lombok.Data;

@Data
public class TxCloudConfig {

    private String TX_CLOUD_APP_ID;

    private String TX_CLOUD_SECRET_ID;

    private String TX_CLOUD_SECRET_KEY;

}

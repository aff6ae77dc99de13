/*
 * Payment option holding an icon, title, extra text, a type key and money amounts, with
 * Lombok-generated accessors.
 */
package com.bribetia.android.phone.ui.data;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class PayModel implements Serializable {

    private Drawable payTypeImage;
    private String title;
    private String additional;
    private String type;
    private float money;
    private float givingMoney;

    /**
     * Leaves money and givingMoney at 0.0f; set them through their setters afterwards.
     */
    public PayModel(Drawable payTypeImage, String title, String additional, String type) {
        this.payTypeImage = payTypeImage;
        this.title = title;
        this.additional = additional;
        this.type = type;
    }
}

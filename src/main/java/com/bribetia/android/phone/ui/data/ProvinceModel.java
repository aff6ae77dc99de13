/*
 * Province entry for a picker wheel, holding an id, a name and its cities, with Lombok-generated
 * accessors and constructors.
 */
package com.bribetia.android.phone.ui.data;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ProvinceModel implements IPickerViewData {

    private Integer id;
    private String name;
    /**
     * Starts as an empty list when the no-arg constructor is used.
     */
    private ArrayList<CityModel> city = new ArrayList<>();

    @Override
    public String getPickerViewText() {
        // The wheel shows the province name.
        return name;
    }
}

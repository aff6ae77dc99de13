/*
 * A city entry with id, parent id and name that a picker view can list as an option.
 */
package com.bribetia.android.phone.ui.data;

import com.contrarywind.interfaces.IPickerViewData;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CityModel implements IPickerViewData {
    private Integer id;
    private Integer pid;
    private String name;

    @Override
    public String getPickerViewText() {
        // The picker shows only the name, and a null name gives null text.
        return name;
    }
}

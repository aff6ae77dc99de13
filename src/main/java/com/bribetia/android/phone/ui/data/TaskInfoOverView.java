/*
 * Holds one overview row for a multi-type list adapter: ranking text, a business count and task
 * details grouped by integer key.
 */
package com.bribetia.android.phone.ui.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bribetia.android.phone.ui.fragment.FragmentIndex;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class TaskInfoOverView implements MultiItemEntity {

    private int type;

    private String ranking;

    private FragmentIndex.BusinessCount businessCount = new FragmentIndex.BusinessCount();

    Map<Integer,List<TaskInfoDetail>> infoDetailList;

    @Override
    public int getItemType() {
        // Every instance reports item type 0; the type field is not read here.
        return 0;
    }
}

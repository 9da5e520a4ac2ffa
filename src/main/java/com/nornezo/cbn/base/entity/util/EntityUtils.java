/*
 * Reshapes lists of ProviderMultiEntity for display. check130Count splits large type-130 entries
 * into one entry per manual item. checkEmptyList drops entries with no children and no manual
 * items. The two checkListPos methods assign sequential modulePos values to entries and their
 * children, either from zero or continuing after a given last entity. All of them except
 * check130Count change the passed list and its entities in place and return the same list.
 */
package com.nornezo.cbn.base.entity.util;

import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EntityUtils {

    /**
     * 将类型为130且超过10个子项的item拆分为每个子项一个item
     */
    public static List<ProviderMultiEntity> check130Count(List<ProviderMultiEntity> list) {
        List<ProviderMultiEntity> providerMultiEntities = new ArrayList<>();
        for (ProviderMultiEntity entity : list) {
            if (130 == entity.getType()){
                if (ObjectUtils.isNotEmpty(entity.getManualList())
                        && entity.getManualList().size() > 10) {
                    int size = entity.getManualList().size();
                    List<ManualEntity> manualList = entity.getManualList();
                    int pageSize = 1;
                    int pages = (size + pageSize - 1) / pageSize;
                    for (int i = 0; i < size; i++) {
                        ProviderMultiEntity providerMultiEntity = new ProviderMultiEntity();
                        providerMultiEntity.setModulePos(entity.getModulePos());
                        providerMultiEntity.setType(entity.getType());
                        providerMultiEntity.setName(entity.getName());
                        providerMultiEntity.setId(entity.getId());
                        providerMultiEntity.setChildModels(entity.getChildModels());
                        providerMultiEntity.setCoverPic(entity.getCoverPic());
                        providerMultiEntity.setTagArray(entity.getTagArray());
                        List<ManualEntity> manualList1 = new ArrayList<>();
                        manualList1.add(manualList.get(i));
                        providerMultiEntity.setManualList(manualList1);
                        providerMultiEntities.add(providerMultiEntity);
                    }
                } else {
                    providerMultiEntities.add(entity);
                }
            } else {
                providerMultiEntities.add(entity);
            }
        }
        return providerMultiEntities;
    }


    /**
     * Example: A with two children, then B with only manual items. A gets 0 and both children
     * share 1, then B gets 2. Children of type-102 entries are not renumbered and take no slot.
     */
    public static List<ProviderMultiEntity> checkEmptyList(List<ProviderMultiEntity> dataList) {
        Iterator<ProviderMultiEntity> iterator = dataList.iterator();
        int modulePos = 0;
        while (iterator.hasNext()) {
            ProviderMultiEntity entity = iterator.next();
            // Removes through the iterator so the loop can drop entries from dataList safely while
            // walking it.
            if (ObjectUtils.isEmpty(entity.getChildModels()) && ObjectUtils.isEmpty(entity.getManualList())) {
                Logger.w("数组内容为空，删除");
                iterator.remove();
                continue;
            }
            entity.setModulePos(modulePos);
            // The size check repeats what isNotEmpty already ensures.
            if (102 != entity.getType() && ObjectUtils.isNotEmpty(entity.getChildModels()) && entity.getChildModels().size() > 0) {
                modulePos++;
                for (int z = 0; z < entity.getChildModels().size(); z++) {
                    // Null child slots are skipped but still count toward the loop index.
                    if (ObjectUtils.isNotEmpty(entity.getChildModels().get(z))) {
                        entity.getChildModels().get(z).setModulePos(modulePos);
                    }
                }
            }
            modulePos++;
        }
        return dataList;
    }

    /**
     * Like checkEmptyList without removal, but children get consecutive positions from the slot
     * after the parent, and the counter moves past them, so the next entry follows the last child.
     */
    public static List<ProviderMultiEntity> checkListPos(List<ProviderMultiEntity> dataList) {

        int modulePos = 0;
        for (ProviderMultiEntity entity : dataList) {
            entity.setModulePos(modulePos);

            if (102 != entity.getType() && ObjectUtils.isNotEmpty(entity.getChildModels())) {
                modulePos++;
                for (int z = 0; z < entity.getChildModels().size(); z++) {
                    if (ObjectUtils.isNotEmpty(entity.getChildModels().get(z))) {
                        entity.getChildModels().get(z).setModulePos(modulePos + z);
                    }
                }
                // Example: A with three children gets 0, the children get 1, 2 and 3, the counter
                // moves to 3 and then 4, so the next entry gets 4.
                modulePos += entity.getChildModels().size() - 1;
            }
            modulePos++;
        }
        return dataList;
    }

    /**
     * Continues numbering after lastEntity, which must not be null: the start value is its last
     * child's position, or its own when it has no children. Unlike the other overload, the counter
     * moves forward before each assignment and so ends on the last assigned slot. Example:
     * lastEntity at 7 with no children, then A with two children: A gets 8, its children get 9 and
     * 10, and the next entry gets 11.
     */
    public static List<ProviderMultiEntity> checkListPos(List<ProviderMultiEntity> dataList, ProviderMultiEntity lastEntity) {

        int modulePos = 0;
        if(ObjectUtils.isNotEmpty(lastEntity.getChildModels())){
            modulePos = lastEntity.getChildModels().get(lastEntity.getChildModels().size()-1).getModulePos();
        }else {
            modulePos = lastEntity.getModulePos();
        }
        for (ProviderMultiEntity entity : dataList) {
            modulePos++;
            entity.setModulePos(modulePos);

            if (102 != entity.getType() && ObjectUtils.isNotEmpty(entity.getChildModels())) {
                modulePos++;
                for (int z = 0; z < entity.getChildModels().size(); z++) {
                    if (ObjectUtils.isNotEmpty(entity.getChildModels().get(z))) {
                        entity.getChildModels().get(z).setModulePos(modulePos + z);
                    }
                }
                modulePos += entity.getChildModels().size() - 1;
            }

        }
        return dataList;
    }

}

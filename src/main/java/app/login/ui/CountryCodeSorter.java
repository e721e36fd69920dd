/*
 * Sorts CountryCodeEntity lists in place by pying through one shared instance: sort runs
 * bubbleSort, which calls swapIfOutOfOrder on each neighbouring pair and compares characters by
 * code.
 */
package app.login.ui;

import com.chat.login.entity.CountryCodeEntity;

import java.util.List;

/**
 * 国家代码排序
 */
public class CountryCodeSorter {
    /**
     * 检查是否出现乱序情况
     */
    private void swapIfOutOfOrder(int pivot, List<CountryCodeEntity> entities){
        // pivot+1 must be a valid index, which the inner bound in bubbleSort ensures; a null pying
        // throws.
        String thinkPying = entities.get(pivot).pying;
        String nextPying = entities.get(pivot+1).pying;
        // When one pying is a prefix of the other, the shorter one goes first.
        int minLength = Math.min(thinkPying.length(), nextPying.length());
        for(int index =0; index < minLength; index++){
            char thinkPoint = thinkPying.charAt(index);
            char nextPoint = nextPying.charAt(index);
            if (thinkPoint < nextPoint) {
                break;
            }else if(thinkPoint > nextPoint){
                CountryCodeEntity tempEntity = entities.get(pivot);
                entities.set(pivot, entities.get(pivot+1));
                entities.set(pivot+1, tempEntity);
                break;
            }
        }
        // Only reached with no differing char, as for "abc" vs "ab", which swaps; equal strings
        // never swap, so the sort is stable.
        if (thinkPying.length() > nextPying.length() && thinkPying.startsWith(nextPying)) {
            CountryCodeEntity tempEntity = entities.get(pivot);
            entities.set(pivot, entities.get(pivot+1));
            entities.set(pivot+1, tempEntity);
        }
    }

    public static CountryCodeSorter getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * 冒泡法排序
     */
    private void bubbleSort(List<CountryCodeEntity> entities){
        // Pass i leaves the largest i+1 entries at the end, so the inner bound shrinks; an empty
        // list skips both loops.
        for (int i = 0; i < entities.size() - 1; i++){
            for(int j = 0; j < entities.size() -1-i; j++){
                swapIfOutOfOrder(j, entities);
            }
        }
    }

    public void sort(List<CountryCodeEntity> entities){
        bubbleSort(entities);
    }

    private CountryCodeSorter(){

    }

    private static abstract class InstanceHolder{
        static final CountryCodeSorter INSTANCE = new CountryCodeSorter();
    }
}

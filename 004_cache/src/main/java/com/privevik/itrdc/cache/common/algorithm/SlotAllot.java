/*
 * Divides a slot range into a requested number of consecutive [start, end] pairs, with each start
 * one past the previous end. The main method prints the split of 0 to 16384 into three.
 */
package com.privevik.itrdc.cache.common.algorithm;

import java.util.ArrayList;
import java.util.List;

public class SlotAllot {

    // splits the slot range into splitCnt ranges; the last range always ends at endSlot
    public static List<int[]> slotSplit(int startSlot,int endSlot,int splitCnt){
        List<int[]> slotList = new ArrayList<int[]>();
        int slotCnt = endSlot - startSlot;
        // Example: 16384 / 3 gives 5461.
        int averNum = slotCnt / splitCnt;
        int increaseNum = startSlot;
        for(int i=1;i<=splitCnt;i++){
            int[] tmp = null;
            if(splitCnt==1){
                tmp = new int[]{increaseNum, increaseNum + averNum};
            } else{
                if(splitCnt==i){
                    tmp = new int[]{increaseNum,endSlot};
                } else {
                    tmp = new int[]{increaseNum, increaseNum + averNum};
                }
            }
            // The next start skips past the previous end. For (0,16384,3) the pairs are [0,5461],
            // [5462,10923] and [10924,16384]. A splitCnt of 0 fails with ArithmeticException at
            // the division.
            increaseNum = increaseNum + averNum + 1;

            slotList.add(tmp);

        }

        return slotList;
    }

    public static void main(String[] args){

        List<int[]> intlist = slotSplit(0,16384,3);
        for(int[] temp : intlist){

            System.out.println(temp[0]+"||"+temp[1]);
        }

    }

}

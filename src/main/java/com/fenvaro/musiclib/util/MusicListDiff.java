/*
 * Finds the ids that appear in one music list but not the other, mapped to each id's index in the
 * longer list. It indexes the shorter list by id, then scans the longer one against that map; with
 * equal sizes, the second argument is the one indexed. A null argument gives an empty map.
 */
package com.fenvaro.musiclib.util;

import com.fenvaro.musiclib.model.Music;

import java.util.ArrayList;
import java.util.LinkedHashMap;

// Returns the ids of the longer list that are missing from the shorter one, with their positions;
// the lookup is accelerated via HashMap
public class MusicListDiff {
    public static LinkedHashMap<Long, Integer> indexMissingIds(ArrayList<Music> list1,
                                                               ArrayList<Music> list2) {
        LinkedHashMap<Long, Integer> positionMap = new LinkedHashMap<>();
        LinkedHashMap<Long, Integer> ret = new LinkedHashMap<>();

        if (list1 == null || list2 == null) {
            return ret;
        }

        boolean listSwapped = list1.size() < list2.size();

        if (!listSwapped) {
            ArrayList<Music> temp = list2;
            list2 = list1;
            list1 = temp;
        }

        for (int i = 0; i < list1.size(); ++i) {
            positionMap.put(list1.get(i).getId(), i);
        }

        if (listSwapped) {
            for (int i = 0; i < list2.size(); ++i) {
                Integer idx = positionMap.get(list2.get(i).getId());
                if (idx == null) {
                    ret.put(list2.get(i).getId(), i);
                }
            }
        } else {
            // This branch runs when the first argument is not shorter, so results are inserted
            // from the last index down. For example, ids [1,2,3] against [2] yield {3=2, 1=0}, in
            // that order.
            for (int i = list2.size() - 1; i >= 0; --i) {
                Integer idx = positionMap.get(list2.get(i).getId());
                if (idx == null) {
                    ret.put(list2.get(i).getId(), i);
                }
            }
        }

        return ret;
    }
}

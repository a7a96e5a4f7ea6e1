/*
 * Maps numeric levels to drawable resource ids for user level icons, user badges and anchor
 * levels, and to experience thresholds, each read from its resource array on first use and kept
 * afterwards. It also sorts audience lists in place from highest to lowest user level.
 */
package com.brarivo.girlstribe.manager;

import android.content.res.TypedArray;

import com.blankj.utilcode.util.StringUtils;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.model.Audience;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class LevelManager {
    private TypedArray user_level;
    private TypedArray userLevel;
    private TypedArray badgeLevel;
    private TypedArray anchorLevel;
    public static LevelManager ins(){
        return SingletonHolder.INTANCE;
    }
    private static class SingletonHolder{
        private static final LevelManager INTANCE = new LevelManager();
    }
    private LevelManager(){
    }
    public int getUserLevel(int level){
        if (userLevel == null){
            userLevel = Rt.getTypedArray(R.array.userLevel);
        }
        // Levels beyond the array use its last entry: with 10 entries, level 15 reads index 9; an
        // entry that is not a resource gives 1.
        return level >= userLevel.length()?userLevel.getResourceId(userLevel.length() - 1,1):userLevel.getResourceId(level, 1);
    }
    public int getUserBadge(int level){
        if (badgeLevel == null){
            badgeLevel = Rt.getTypedArray(R.array.userBadge);
        }
        return level >= badgeLevel.length()?badgeLevel.getResourceId(badgeLevel.length() - 1,1):badgeLevel.getResourceId(level, 1);
    }
    public int getAnchorLevel(int level){
        if (anchorLevel == null){
            anchorLevel = Rt.getTypedArray(R.array.anchorLevel);
        }
        return level >= anchorLevel.length()?anchorLevel.getResourceId(anchorLevel.length() - 1,1):anchorLevel.getResourceId(level, 1);
    }
    public int getUserLevel(String level){
        // Empty text gives 0; other text is parsed with Integer.valueOf, which throws
        // NumberFormatException when it is not numeric.
        return StringUtils.isEmpty(level) ? 0 : getUserLevel(Integer.valueOf(level));
    }
    public long getUserLevelExp(int level) {
        if (user_level == null){
            user_level = Rt.getTypedArray(R.array.user_level);
        }
        // Level n reads entry n - 1 as text and parses it as a long, so level 3 reads index 2;
        // levels at or past the array length read the last entry.
        return level >= user_level.length() ? Long.valueOf(user_level.getString(user_level.length() - 1)) : Long.valueOf(user_level.getString(level - 1));
    }
    public long getUserLevelExp(String level) {
        return StringUtils.isEmpty(level) ? 0 : getUserLevelExp(Integer.valueOf(level));
    }
    public List<Audience> getShowAudience(List<Audience> audienceList){
        // Sorting is in place, so the returned list is the one passed in, highest level first.
        Collections.sort(audienceList, new SortComparator());
        return audienceList;
    }
    public LinkedList<Audience> getShowGuardAudience(LinkedList<Audience> audienceList){
        Collections.sort(audienceList, new SortGuardComparator());
        return audienceList;
    }
    class SortComparator implements Comparator
    {
        public int compare(Object lhs, Object rhs) {
            Audience lui=(Audience)lhs;
            Audience rui=(Audience)rhs;

            Integer id1 = lui.getUserLevel();
            Integer id2 = rui.getUserLevel();
            // Arguments are compared in reverse so higher levels come first; equal levels keep
            // their order because Collections.sort is stable.
            return  id2.compareTo(id1);
        }
    }
    class SortGuardComparator implements Comparator
    {
        public int compare(Object lhs, Object rhs) {
            Audience lui=(Audience)lhs;
            Audience rui=(Audience)rhs;

            Integer id1 = lui.getUserLevel();
            Integer id2 = rui.getUserLevel();
            // Same order as SortComparator, used for guard lists.
            return  id2.compareTo(id1);
        }
    }
}

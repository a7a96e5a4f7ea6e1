package com.brarivo.girlstribe.model;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * The reply of the game list (its data), and an item of that list: a game, or a header row with a
 * title.
 */
public class GameDataBean extends SectionEntity<GameData> {

    private List<GameData> data;

    public GameDataBean(GameData gameData) {
        super(gameData);
    }

    public List<GameData> getData() {
        return data;
    }

    public String getTitle() {
        return header;
    }
}

package com.zaldetec.puzzle.util;

import com.zaldetec.puzzle.elements.Coordinate;

import java.util.ArrayList;

/**
 * A level's blocks as the player left them: parallel lists of block ids and grid positions, and
 * the seconds taken.
 */
public class UserSolution {
    private ArrayList<Integer> mBlockIds = new ArrayList<Integer>();
    private ArrayList<Coordinate> mBlocksPositions = new ArrayList<Coordinate>();
    private int mTimeTaken;

    public ArrayList<Integer> getBlockIds() {
        return mBlockIds;
    }

    public ArrayList<Coordinate> getBlocksPositions() {
        return mBlocksPositions;
    }

    public int getTimeTaken() {
        return mTimeTaken;
    }

    public void setTimeTaken(int timeTaken) {
        mTimeTaken = timeTaken;
    }
}

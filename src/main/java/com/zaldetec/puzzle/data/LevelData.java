package com.zaldetec.puzzle.data;

import com.zaldetec.puzzle.elements.Coordinate;
import com.zaldetec.puzzle.elements.InitPositionCfg;

/**
 * Simple in-memory data struct to keep level data
 * 级别数据结构类
 */
public class LevelData {

	/**
	 * Map's moving path, Each map has only one path range.
	 * 地图路径格子，地图可移动的范围
	 * */
    private Coordinate[] mMapGrid;
	
	/**
	 * Block's moving path, each block gets its own moving path.
	 * 块路径格子，每个块都有它自己的移动范围
	 * */
    private Coordinate[][] mBlockPaths;
    
    /**
	 * Block's grids. 块格子
	 */
    private Coordinate[][] mBlockGrids;
	
	/**
	 * Block ids. 块唯一 id 标识
	 */
    private int[] mBlockIds;
	
	/**
	 * Initializing block's coordination.
	 * 初始化块坐标参数
	 */
	private InitPositionCfg[] mBlocksInitPositionCfgs;

	/**
	 * Each getter returns the stored array itself, not a copy, so a caller that changes an element
	 * changes this level's data.
	 */
	public Coordinate[] getMapGrid() {
		return mMapGrid;
	}

	public void setMapGrid(Coordinate[] mapGrid) {
		this.mMapGrid = mapGrid;
	}

	/**
	 * Block paths, grids, ids and init positions are parallel arrays filled by
	 * LevelDataPullParser; index i describes the same block in all four.
	 */
	public Coordinate[][] getBlockPaths() {
		return mBlockPaths;
	}

	public void setBlockPaths(Coordinate[][] blockPaths) {
		this.mBlockPaths = blockPaths;
	}

	public Coordinate[][] getBlockGrids() {
		return mBlockGrids;
	}

	public void setBlockGrids(Coordinate[][] blockGrids) {
		this.mBlockGrids = blockGrids;
	}

	public int[] getBlockIds() {
		return mBlockIds;
	}

	public void setBlockIds(int[] blockIds) {
		this.mBlockIds = blockIds;
	}

	public void setBlocksInitPositionCfg(InitPositionCfg[] blocksInitPositionCfgs) {
		this.mBlocksInitPositionCfgs = blocksInitPositionCfgs;
	}

	public InitPositionCfg[] getBlocksInitPositionCfgs() {
		return this.mBlocksInitPositionCfgs;
	}

}

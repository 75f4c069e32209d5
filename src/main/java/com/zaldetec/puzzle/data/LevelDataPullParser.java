/*
 * Reads one compiled XML level resource into a LevelData in a single pass over pull-parser events.
 * The local counters blockIndex, ptIndex, pathIndex and inMapGrid act as a cursor that start tags
 * and end tags share: start tags allocate arrays and write points, and end tags advance or reset
 * the indexes. Element order matters: the level tag must open first so the per-block arrays exist,
 * and each pt fills the array of the grid or path opened most recently. Collected arrays are
 * handed to LevelData only when the level tag closes.
 */
package com.zaldetec.puzzle.data;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import com.zaldetec.puzzle.elements.Coordinate;
import com.zaldetec.puzzle.elements.InitPositionCfg;
import com.zaldetec.puzzle.factory.TetrisBlocks;

/**
 * Pull-parser to parse & retrieve level data from xml pack.
 * 解析级别 Xml 类
 */
public class LevelDataPullParser {
	
	/**
	 * These values select which array the next pt element is written into.
	 */
	private static final int IN_MAP_GRID	=	0;	// 地图中
	private static final int IN_BLOCK_PATH	=	1;	// 块移动路径
	private static final int IN_BLOCK_GRID  =	2;  // 块占位位置
	
	
	//xml 块映射表
	private static final String LEVEL 	 = 	"level";
	private static final String MAP 	 = 	"map";
	private static final String BLOCK 	 = 	"block";
	private static final String TETRIS_BLOCK  = 	"tblock";
	private static final String PATH 	 = 	"path";
	private static final String GRID 	 = 	"grid";
	private static final String POINT 	 = 	"pt";
	
	/**
	 * Every attribute is read with getAttributeIntValue and a default of 0, so a missing attribute
	 * silently becomes 0.
	 */
	private static final String ATTR_BLOCK_NUM 	= 	"blockNum";
	private static final String ATTR_BLOCK_ID 	= 	"id";
	private static final String ATTR_POINT_NUM	= 	"ptNum";
	private static final String ATTR_TYPE_ID	= 	"typeId";
	private static final String ATTR_OFFSET_X 	= 	"ox";
	private static final String ATTR_OFFSET_Y 	= 	"oy";
	private static final String ATTR_X 				= 	"x";
	private static final String ATTR_Y 				= 	"y";
	private static final String ATTR_INIT_ROW 		= 	"r";
	private static final String ATTR_INIT_COLUMN 	= 	"c";

	//解析 XML
	public static LevelData parseXmlLevelsData(Context context, int level_id) {
		LevelData levelData = null;
		XmlResourceParser parser = null;
		try {
		    //获取指定 xml 级别文件
			parser =
					context.getResources().getXml(level_id);
			Coordinate[] mapGrid = null;
			int[] blockIds = null;
			Coordinate[][] blockPaths = null;
            Coordinate[][] blockGrids = null;
			InitPositionCfg[] blocksInitPositionCfgs = null;
			int blockIndex = 0;
			int ptIndex = 0;
			int pathIndex = IN_MAP_GRID;
			// Set by map and cleared by block, this flag decides whether a grid tag allocates the
			// map grid or the current block's grid.
			boolean inMapGrid = false;
			for(int eventType = parser.next();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = parser.next()) {
			    //解析过程中的开始、结束 标签 或 内容
			    String parseTag = parser.getName();
				if(eventType == XmlPullParser.START_DOCUMENT) {
                    //start
                    levelData = new LevelData();
                }
                else if(eventType == XmlPullParser.START_TAG) {
					// blockNum sizes every per-block array; with blockNum="3" only slots 0 to 2
					// exist, and a fourth block throws an index exception that ends the parse.
					if(parseTag.equals(LEVEL)) {
						final int blockNum = parser.getAttributeIntValue(
								null, ATTR_BLOCK_NUM, 0);
						blockIds = new int[blockNum];
						blocksInitPositionCfgs = new InitPositionCfg[blockNum];
						blockGrids = new Coordinate[blockNum][];
						blockPaths = new Coordinate[blockNum][];
					}
					else if(parseTag.equals(MAP)) {
						inMapGrid = true;
					}
					else if(parseTag.equals(BLOCK)) {
                        inMapGrid = false;
                        final int id = parser.getAttributeIntValue(
								null, ATTR_BLOCK_ID, 0);
						final int init_r = parser.getAttributeIntValue(
								null, ATTR_INIT_ROW, 0);
						final int init_c = parser.getAttributeIntValue(
								null, ATTR_INIT_COLUMN, 0);
						// blockIndex only advances at the block's end tag, so the nested path,
						// grid and pt elements all write into this same slot.
						blockIds[blockIndex] = id;
						blocksInitPositionCfgs[blockIndex] =
								new InitPositionCfg(init_r, init_c);
					}
                    else if(parseTag.equals(TETRIS_BLOCK)) {
                        final int id = parser.getAttributeIntValue(
                                null, ATTR_BLOCK_ID, 0);
                        final int init_r = parser.getAttributeIntValue(
                                null, ATTR_INIT_ROW, 0);
                        final int init_c = parser.getAttributeIntValue(
                                null, ATTR_INIT_COLUMN, 0);
                        final int typeId = parser.getAttributeIntValue(
                                null, ATTR_TYPE_ID, 0);
                        final int ox = parser.getAttributeIntValue(
                                null, ATTR_OFFSET_X, 0);
                        final int oy = parser.getAttributeIntValue(
                                null, ATTR_OFFSET_Y, 0);

                        blockIds[blockIndex] = id;
                        blocksInitPositionCfgs[blockIndex] =
                                new InitPositionCfg(init_r, init_c);

                        // Tetris-style blocks have no nested path or grid elements; both point
                        // sets come from TetrisBlocks by typeId, shifted by ox and oy.
                        Coordinate[] blockPoints = TetrisBlocks.getGrids(typeId, ox, oy);
						Coordinate[] pathPoints = TetrisBlocks.getPathGrids(typeId, ox, oy);

						blockGrids[blockIndex] = blockPoints;
						blockPaths[blockIndex] = pathPoints;
                    }
					else if(parseTag.equals(PATH)) {
						final int ptNum = parser.getAttributeIntValue(
								null, ATTR_POINT_NUM, 0);
						pathIndex = IN_BLOCK_PATH;
						// ptNum fixes the array length, so a path with more pt children than ptNum
						// throws and aborts parsing.
						blockPaths[blockIndex] = new Coordinate[ptNum];
					}
					else if(parseTag.equals(GRID)) {
						final int ptNum = parser.getAttributeIntValue(
								null, ATTR_POINT_NUM, 0);
						if (inMapGrid) {
							pathIndex = IN_MAP_GRID;
							mapGrid = new Coordinate[ptNum];
						} else {
							pathIndex = IN_BLOCK_GRID;
							blockGrids[blockIndex] = new  Coordinate[ptNum];
						}
					}
					else if(parseTag.equals(POINT)) {
						final int x = parser.getAttributeIntValue(
								null, ATTR_X, 0);
						final int y = parser.getAttributeIntValue(
								null, ATTR_Y, 0);
						Coordinate coordinate = new Coordinate(x, y);
						// ptIndex counts pt elements within the current container, and pathIndex
						// names that container.
						if(pathIndex == IN_MAP_GRID) {
							mapGrid[ptIndex] = coordinate;
						}
                        else if(pathIndex == IN_BLOCK_PATH) {
							blockPaths[blockIndex][ptIndex] = coordinate;
						}
						else if(pathIndex == IN_BLOCK_GRID) {
                            blockGrids[blockIndex][ptIndex] = coordinate;
                        }
					}
				}
				else if(eventType == XmlPullParser.END_TAG) {
				    // ptIndex is reset when a grid or path closes, so each container fills from
				    // index 0; for example, a map grid with ptNum="2" gets its points at 0 and 1.
				    if(parseTag.equals(POINT)) {
						++ptIndex;
					}
					else if(parseTag.equals(GRID)) {
						ptIndex = 0;
					}
					else if(parseTag.equals(PATH)) {
						ptIndex = 0;
					}
					else if(parseTag.equals(BLOCK)) {
						// Closing a block moves writes to the next slot.
						++blockIndex;
					}
                    else if(parseTag.equals(TETRIS_BLOCK)) {
                        ++blockIndex;
                    }
					else if(parseTag.equals(MAP)) {
						// nothing to do when the map ends
					}
					else if(parseTag.equals(LEVEL)) {
						//end
						levelData.setMapGrid(mapGrid);
						// Until this point LevelData holds none of the parsed arrays, so a
						// document that never closes level yields an object with null fields.
						levelData.setBlockPaths(blockPaths);
						levelData.setBlockGrids(blockGrids);
						levelData.setBlockIds(blockIds);
						levelData.setBlocksInitPositionCfg(blocksInitPositionCfgs);
						// Resetting the index lets a later level tag refill the arrays from slot
						// 0.
						blockIndex = 0;
					}
					
				}
			}
		} catch (Exception e) {
			// Any exception stops parsing without rethrowing; the method still returns whatever
			// levelData holds at that moment.
			Log.e("LevelDataPullParser", "Error parsing raw levels data!");
		} finally {
			if (parser != null) {
				// Closing releases the resource parser on both the normal and the exception path.
				parser.close();
			}
		}
		// The result may be null, or may carry null arrays if parsing stopped early, so callers
		// must check it.
		return levelData;
	}

}

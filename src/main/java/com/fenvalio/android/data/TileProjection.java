package com.fenvalio.android.data;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * TileProjection类,在投影的同时，同时管理瓦片
 *
 * 该类主要功能实现地理坐标到像素坐标的转换。并维护tile索引序列
 */
public final class TileProjection {
	/**
	 * 瓦片索引类
	 */
	public static final class TileIndex {
		/**
		 * 瓦片X
		 * 
		 */
		public int tileX;
		/**
		 * 瓦片Y
		 * 
		 */
		public int tileY;
		/**
		 * flags 数组 设置为 21
		 * 
		 */
		public boolean[] flags;

		/**
		 * 构造器<br>
		 * 初始化reset()
		 */
		public TileIndex() {
			reset();
		}

		public final void reset() {
			tileX = 0;
			tileY = 0;
			// A fresh 21-entry array is allocated on every reset rather than cleared.
			flags = new boolean[21];
			for (int i = 0; i < flags.length; ++i) {
				flags[i] = false;
			}
		}
	}

	// 维持的tile数组索引
	public TileIndex[] tiles;
	// tile数量
	public int tileCount;

	/**
	 * 瓦片X
	 * 
	 */
	public int tileX;
	/**
	 * 瓦片Y
	 * 
	 */
	public int tileY;
	/*
	 * Projection
	 */
	/**
	 * 计算后偏移屏幕中心的x轴坐标
	 * 
	 */

	public int offsetX;
	/**
	 * 计算后偏移屏幕中心的y轴坐标
	 * 
	 */
	public int offsetY;
	/**
	 * 经度
	 * 
	 */
	public double lon;
	/**
	 * 纬度
	 * 
	 */
	public double lat;

	/**
	 * 中心点的像素X坐标
	 * 
	 */

	public int centerX;
	/**
	 * 中心点的像素Y坐标
	 * 
	 */
	public int centerY;
	private Rect viewRect; // 上下左右画布的屏幕坐标
	/**
	 * 缩放等级
	 * 
	 */
	public int zoom;

	/**
	 * 设置投影中心，经纬度转为瓦片坐标
	 * 
	 * @param x
	 *            经度
	 * @param y
	 *            纬度
	 * @param z
	 *            缩放等级
	 * 
	 * @return 设置是否成功
	 */
	public final boolean setLocation(double x, double y, int z) {
		boolean bRet = true;
		// 判断判断转换坐标的合法性
		if (x > 180.0 || x < -180.0 || y > 90.0 || y < -90.0 || z <= 0 || z > 20)
			return false;
		double[] lnglat = new double[2];
		// 将要投影的坐标、缩放等级保存
		lon = x;
		lat = y;
		zoom = z;
		int[] tile = new int[2];
		OfflineMapListLoader.lonLatToTile(x, y, z, tile, lnglat);
		/* 保存Tile */
		tileX = tile[0];
		tileY = tile[1];
		// 保存需要偏移的像素值
		offsetX = (int) (lnglat[0] * 256);
		offsetY = (int) (lnglat[1] * 256);
		// Tiles are refilled only after setViewport has allocated the array.
		if (tiles != null)
			tileCount = fillTiles(tiles);
		return bRet;
	}

	/**
	 * 获取经纬度
	 * 
	 * @param lonlat
	 *            经纬度
	 * 
	 * @return 获取是否成功
	 */
	public final boolean getLonLat(double[] lonlat) {
		boolean bRet = true;
		if (lon > 180.0 || lon < -180.0 || lat > 90.0 || lat < -90.0)
			return false;
		lonlat[0] = lon;
		lonlat[1] = lat;
		return bRet;
	}

	/**
	 * 设置视图
	 * 
	 * @param viewport
	 *            设置屏幕参数
	 */
	final void setViewport(Rect viewport) {
		viewRect = viewport;
		// 初始化分配的Tile数组
		int iWidth = ((viewport.width() + 256) / 256) + 2;
		int iHeight = ((viewport.height() + 256) / 256) + 2;
		int iCount = (iWidth + 1) * (iHeight + 1);
		tiles = new TileIndex[iCount];
		if (tiles != null)
			tileCount = fillTiles(tiles);
	}

	/**
	 * 填充瓦片数组
	 * 
	 * @param tilesOut
	 *            要填充的瓦片数组
	 * @return 填充瓦片的个数
	 */

	private int fillTiles(TileIndex[] tilesOut) {
		int iCount = 0;
		int offsetCenterX = (viewRect.left + viewRect.right) / 2;// x轴中心点的像素坐标
		int offsetCenterY = (viewRect.bottom + viewRect.top) / 2;// y轴中心点的像素坐标

		centerX = offsetCenterX;
		centerY = offsetCenterY;

		int leftBound = 1 + (offsetCenterX - offsetX) / 256;// 左偏移
		int rightBound = 1 + (offsetCenterX + offsetX) / 256;// 右偏移
		long startX = tileX - leftBound, endX = tileX + rightBound;

		int topBound = 1 + (offsetCenterY - offsetY) / 256;// 上偏移
		int bottomBound = 1 + (offsetCenterY + offsetY) / 256;// 下偏移
		long startY = tileY - topBound, endY = tileY + bottomBound;

		if (startX < 0)
			startX = 0;
		if (startY < 0)
			startY = 0;
		// 计算不同缩放等级的最大瓦片索引值。
		Point tempMax = new Point();
		// The world is 2^zoom columns by 2^(zoom-1) rows. At zoom 3, x runs 0..7 and y runs 0..3.
		int n = (int) Math.pow(2.0, zoom);
		tempMax.x = n - 1;
		tempMax.y = (n / 2) - 1;
		if (endX > tempMax.x)
			endX = tempMax.x;
		if (endY > tempMax.y)
			endY = tempMax.y;
		// 根据相关偏离量生成瓦片
		for (long x = startX; x <= endX; ++x) {
			for (long y = startY; y <= endY; ++y) {
				if (tilesOut[iCount] == null) {
					tilesOut[iCount] = new TileIndex();
				} else
					tilesOut[iCount].reset();
				tilesOut[iCount].tileX = (int) x;
				tilesOut[iCount].tileY = (int) y;
				iCount++;
			}
		}
		return iCount;
	}

	/**
	 * 设置屏幕平移
	 * 
	 * @param screenDiffX
	 *            横向偏移像素
	 * @param screenDiffY
	 *            纵向偏移像素
	 * @return 设置结果
	 */

	public final boolean pan(int screenDiffX, int screenDiffY) {
		// 移动后的坐标=原坐标+像素偏移*当前缩放等级下一个像素的世界分辨率
		double res = OfflineMapListLoader.zoomResolution(zoom);
		double nLon, nLat;
		double[] curLon = new double[1];
		double[] curLat = new double[1];
		// 坐标不合法时从 0 开始计算
		if (!(lon > 180.0 || lon < -180.0 || lat > 90.0 || lat < -90.0)) {
			curLon[0] = lon;
			curLat[0] = lat;
		}
		// One pixel is res/256 degrees. At zoom 3 a 256-px move shifts 45°. Screen y grows
		// downward, so positive screenDiffY lowers latitude, as in toLonLat.
		nLon = curLon[0] + ((double) screenDiffX * res / 256.0);
		nLat = curLat[0] - ((double) screenDiffY * res / 256.0);
		double[] newLon = new double[1];
		double[] newLat = new double[1];
		newLon[0] = nLon;
		newLat[0] = nLat;
		boolean bRet = setLocation(newLon[0], newLat[0], zoom);
		if (bRet) {
			lon = newLon[0];
			lat = newLat[0];
		}
		return bRet;
	}

	/**
	 * x,y is a screen point, and the view pans by its offset from the view center.
	 */
	final boolean scrollBy(int x, int y) {
		if (viewRect == null)
			return false;

		int moveX = x - viewRect.centerX();
		int moveY = y - viewRect.centerY();

		return pan(moveX, moveY);
	}

	/**
	 * 将经纬度坐标转为像素
	 * 
	 * @param x
	 *            将经度转换为像素坐标
	 * @param y
	 *            将纬度转换为像素坐标
	 * @return 转换后的像素坐标
	 */
	public final Point toPixel(double x, double y) {
		Point ptRet = new Point();
		// 判断输入参数的有效性
		if (x > 180.0 || x < -180.0 || y > 90.0 || y < -90.0)
			return ptRet;
		double[] lnglat = new double[2];
		int[] tile = new int[2];

		OfflineMapListLoader.lonLatToTile(x, y, zoom, tile, lnglat);

		// The tile difference times 256 (<<8), plus the in-tile offset difference, plus the view
		// center.
		ptRet.x = ((tile[0] - tileX) << 8) - offsetX
				+ (int) (lnglat[0] * 256.0) + centerX;
		ptRet.y = ((tile[1] - tileY) << 8) - offsetY
				+ (int) (lnglat[1] * 256.0) + centerY;
		return ptRet;
	}

	/**
	 * 将像素转换为经度坐标
	 * 
	 * @param screenPoint
	 *            要转换的像素点
	 * @param lonLatOut
	 *            转换后的经纬度坐标
	 * @return 是否转换成功（未设置视图时失败）
	 */
	public final boolean toLonLat(Point screenPoint, double[] lonLatOut) {
		boolean bRet = false;
		if (viewRect == null)
			return bRet;
		int moveX = screenPoint.x - viewRect.centerX();
		int moveY = screenPoint.y - viewRect.centerY();
		// 计算在某级缩放比例下一个像素的世界分辨率
		double res = OfflineMapListLoader.zoomResolution(zoom);
		lonLatOut[0] = this.lon;
		lonLatOut[1] = this.lat;
		// 计算转换后的经纬度
		lonLatOut[0] += ((double) moveX * res / 256.0);
		// Screen y grows downward, so moving down lowers latitude, as in pan.
		lonLatOut[1] -= ((double) moveY * res / 256.0);
		bRet = true;
		return bRet;
	}

	/**
	 * 缩放
	 * 
	 * @param screenPoint
	 *            缩放中心点
	 * @param lonLatOut
	 *            缩放后的经纬度坐标
	 * @param zoom
	 *            缩放等级
	 * @return 是否缩放成功
	 */
	public final boolean scaleAround(Point screenPoint, double[] lonLatOut,
			int zoom) {
		boolean bRet = false;
		// 像素坐标转为经纬度坐标,保存在lonLatOut 中
		toLonLat(screenPoint, lonLatOut);
		double dLon = lonLatOut[0] - lon;
		double dLat = lonLatOut[1] - lat;
		float rate;
		// The zoom parameter, which shadows the field, is 1 for zoom-in and 2 for zoom-out. Rate
		// is the new resolution over the old, 0.5 or 2, and point - rate*(point - center) keeps
		// the point at its pixel.
		if (zoom == 1) {
			rate = (float) (0.5 * zoom);
		} else {
			rate = 2;
		}
		lonLatOut[0] = (lonLatOut[0]) - rate * dLon;
		lonLatOut[1] = (lonLatOut[1]) - rate * dLat;
		bRet = true;
		return bRet;
	}

	/**
	 * @param iZoom
	 *            要设置的缩放级别。
	 * @return 始终返回true。
	 */
	public final boolean setZoom(int iZoom) {
		// The result of setLocation is ignored. An out-of-range zoom leaves the state unchanged,
		// yet true is returned.
		setLocation(lon, lat, iZoom);
		return true;
	}
}

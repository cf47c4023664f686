/*
 * Captures the visible display frame of the current Unity activity's window once, at construction,
 * and gives it to Unity as x, y, width and height in pixels. The rectangle is never refreshed, so
 * a new instance is needed to see a frame that changed after rotation or a system bar change.
 */
package inc.starfactory.unitysafearea;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class SafeAreaPlugin
{
	// member field
	private Rect m_Rect = new Rect();

	// -------------------------------------------------------------------------
    // Summary	: コンストラクタ
    // -------------------------------------------------------------------------	
	public SafeAreaPlugin()
	{
		// Requires UnityPlayer.currentActivity to be non-null when the plugin is constructed.
		Activity activity	= UnityPlayer.currentActivity;
		// Activity から Window を取得する
		Window win 			= activity.getWindow();
		// Window の DecorView から、表示されている領域を取得する
		View dc_view		= win.getDecorView();
		dc_view.getWindowVisibleDisplayFrame(m_Rect);
	}


	// -------------------------------------------------------------------------
    // Summary	: Left値取得
    // -------------------------------------------------------------------------
	public int GetX()
	{
		return m_Rect.left;
	}
	// -------------------------------------------------------------------------
    // Summary	: Top値取得
    // -------------------------------------------------------------------------
	public int GetY()
	{
		return m_Rect.top;
	}
	// -------------------------------------------------------------------------
    // Summary	: Width値取得
    // -------------------------------------------------------------------------
	public int GetWidth()
	{
		// Width and height come from the edges; for example, left 0 and right 1080 give 1080.
		return m_Rect.right - m_Rect.left;
	}
	// -------------------------------------------------------------------------
    // Summary	: Height値取得
    // -------------------------------------------------------------------------
	public int GetHeight()
	{
		return m_Rect.bottom - m_Rect.top;
	}
}

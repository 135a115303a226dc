import javax.microedition.lcdui.Graphics;

/**
 * Utility to handle sharing a product in a social networking friendly way
 * 
 */
public class TellAFriend 
{
	
	/**
	 * The operation has not finished yet
	 */
	public static final int STATE_NOT_FINISHED = 0;
	
	/**
	 * The user completed the operation properly
	 */
	public static final int STATE_DONE = 1;
	
	/**
	 * The operation was cancelled
	 */
	public static final int STATE_CANCELLED = 2;
	
	/**
	 * Set the confirmation menu text for the share process
	 * @param msg The message to display before asking if the user wants to share
	 */
	public static void setConfirmationMessage(String msg)
	{
		
	}
	
	/**
	 * Set the text message for a SMS share process
	 * @param msg The message saying what to share on social networks
	 */
	public static void setSMSMessage(String msg)
	{

	}
	
	/**
	 * Set the text, image and sound for a MMS content
	 * @param msg The text message displayed when sharing
	 * @param imageBytes The image as raw bytes
	 * @param soundType The sound MIME Type
	 * @param screenWidth The screen resolution width 
	 * @param screenHeight The screen resolution height 
	 */
	public static void setMMSMessage(String msg, byte[] imageBytes, String soundType, int screenWidth, int screenHeight)
	{
		
	}
	
	/**
	 * Run the social engine
	 * @param dt Time since last update called
	 * @return The state of the current menu:
	 * STATE_NOT_FINISHED, STATE_DONE, STATE_CANCELLED 
	 */
	public static int logicUpdate(int dt)
	{
		// This always returns STATE_CANCELLED, whatever dt is, and no state is kept between calls.
		// A caller that loops until the result is no longer STATE_NOT_FINISHED therefore leaves
		// the share flow on its first update and takes its cancel path. STATE_DONE is never
		// returned, so a completion branch in the caller is not reached.
		return STATE_CANCELLED;
	}
	
	/**
	 * Launch the confirmation and methods selection menu
	 */
	public static void initMenus()
	{
		
	}
	
	/**
	 * Draw the engine user interface
	 * @param g The Graphics instance used to draw the UI
	 */
	public static void doDraw(Graphics g)
	{
		
	}
	
		/**
	 * Engine method to handle presses
	 * @param keyCode The numeric platform ID of the pressed key 
	 * @param type The event type triggered by the press 
	 */
	public static void keyEventOccurred(int type, int keyCode)
	{

	}
	
		/**
	 * Engine method to handle pointer input when available
	 * @param x The x position of the event
	 * @param y The y position of the event
	 * @param type The type of event occurred
	 */
	public static void pointerEventOccurred(int x, int y, int type)
	{
		
	}
}

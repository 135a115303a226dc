/**
 * Distinct int constants identifying softkey actions, inherited by any class that implements this
 * interface. Values 0 to 15 run consecutively, while the others use 27 and 32 to 36.
 */
public interface SoftkeyIDs
{
	int SK_ID_SELECT			= 0;
	int SK_ID_OK 				= 1;
	int SK_ID_YES 				= 2;
	int SK_ID_EDIT				= 3;
	int SK_ID_CHANGE			= 4;
	int SK_ID_BACK				= 5;//5
	int SK_ID_EXIT 				= 6;
	int SK_ID_NO				= 7;
	int SK_ID_ERASE				= 8;
	int SK_ID_PAUSE 			= 9;
	int SK_ID_DONE				= 10;//10
	int SK_ID_CANCEL 			= 11;
	int SK_ID_NEXT				= 12;
	int SK_ID_MENU				= 13;
	int SK_ID_SKIP				= 14;	
	int SK_ID_CONTINUE			= 15;
	
	/**
	 * Leaves a gap after 15, so these IDs never clash with the consecutive block.
	 */
	int SK_ID_PLAY				= 32;
	
	int SK_ID_OPTIONS			= 34;	
	int SK_ID_FALSE_BACK		= 35;	
	int SK_ID_POPUP_CONTINUE	= 36;	
	
	int SK_ID_HELP				= 27;
}

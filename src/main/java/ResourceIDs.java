/**
 * Defines the integer identifiers that the rest of the program uses to refer to resources, plus a
 * few constants about the resource store, all as compile-time constants with no behaviour. Every
 * identifier other than the -1 entries is a hex literal made of a high half-word from 0x0001 to
 * 0x000E and a low half-word that starts at 0 for each high value and rises by one per entry. As a
 * result the positive values are all distinct and appear in strictly ascending order down the
 * list. Java inlines these values wherever they are used, so a change here only takes effect in
 * classes that are recompiled against this interface.
 */
public interface ResourceIDs 
{

	// ATTENTION: modify the NUMBER_OF_RESOURCES and NUMBER_OF_IMAGES attributes after changing the ids

/*-----------------------------------------------RESOURCE_IDs_BEGINS-----------------------------------------------*/

    public static final int RID_INVALID                                      =          - 1;
    /**
     * Holds the same -1 as RID_INVALID. A switch over ids therefore cannot list both as separate
     * case labels, because Java rejects duplicate case constants at compile time. The same limit
     * applies to every other -1 entry in this interface, and no two of them can appear together as
     * cases either.
     */
    public static final int RID_GFX_PREVIEW_TAG                              =          - 1;
    /**
     * First positive id: high half-word 1 and low half-word 0, so 1 * 65536 + 0 = 65536, which the
     * trailing decimal note repeats. In every entry the decimal note is only text. The compiler
     * reads the hex literal, so if the two ever disagree the hex value is the one in effect. The
     * entries that share a high half-word are called a group in the notes below.
     */
    public static final int RID_GFX_GAME_LOGO                                =   0x00010000;         // 65536
    /**
     * Sits between positive ids without using up a number: the positive ids on either side,
     * 0x00010000 and 0x00010001, stay consecutive. A -1 entry can be added or removed anywhere in
     * the list without shifting any other value, because nothing here is numbered by position.
     */
    public static final int RID_GFX_LEFT_ARROW                               =          - 1;
    public static final int RID_GFX_RIGHT_ARROW                              =          - 1;
    /**
     * The font entries come in pairs: a GFX id, then a DAT id with the same suffix at the next low
     * value. HEADLINES is 0x00010001/0x00010002, HEAVY is 0x00010003/0x00010004 and LIGHT is
     * 0x00010005/0x00010006. The pairing comes only from the names and their adjacency. No
     * constant links one member to the other, so any code that relies on DAT = GFX + 1 depends on
     * that adjacency being kept when values are edited.
     */
    public static final int RID_GFX_FONT_HEADLINES                           =   0x00010001;         // 65537
    public static final int RID_DAT_FONT_HEADLINES                           =   0x00010002;         // 65538
    public static final int RID_GFX_FONT_HEAVY                               =   0x00010003;         // 65539
    public static final int RID_DAT_FONT_HEAVY                               =   0x00010004;         // 65540
    public static final int RID_GFX_FONT_LIGHT                               =   0x00010005;         // 65541
    public static final int RID_DAT_FONT_LIGHT                               =   0x00010006;         // 65542
    /**
     * The three numbered entries here, like the rest of the -1 run down to RID_SND_EMPTY, carry no
     * distinct value. Code that passes one of them passes exactly the same int as RID_INVALID, so
     * nothing downstream can tell which name was used.
     */
    public static final int RID_GFX_GMG_GAME1                                =          - 1;
    public static final int RID_GFX_GMG_GAME2                                =          - 1;
    public static final int RID_GFX_GMG_GAME3                                =          - 1;
    /**
     * The IMG_, SPR_, ANM_, RID_ and PIXELDATA_ prefixes do not change the type: every id in this
     * interface is a plain int. The compiler accepts any of them wherever another is expected, so
     * it will not catch an id of one kind being passed where a different kind is meant.
     */
    public static final int IMG_SOUND_MUTED_ICON                             =          - 1;
    public static final int IMG_SUMEA                                        =          - 1;
    public static final int SPR_MENU_ICON_GET_MORE_GAMES                     =          - 1;
    public static final int SPR_MENU_ICON_TELL_A_FRIEND                      =          - 1;
    public static final int SPR_MENU_ICON_SOUND_EFFECTS                      =          - 1;
    public static final int SPR_MENU_ICON_SOUND_EFFECTS_OFF                  =          - 1;
    /**
     * SPR_GAME_LOGO is -1 while RID_GFX_GAME_LOGO above holds 65536. The two similar names are not
     * tied together, and only the RID_GFX_ one is a positive id. Choosing one name over the other
     * changes the int that callers receive.
     */
    public static final int SPR_GAME_LOGO                                    =          - 1;
    public static final int RID_SND_EMPTY                                    =          - 1;
    /**
     * Six sound names take positive values: MENUS, RIGHT, RESULTS, ENDTEST, MEDAL and GOLDMEDAL,
     * at 0x00010007 through 0x0001000C (65543 to 65548). The other two sound names, EMPTY and
     * WRONG, are -1. The positive ones continue the count of the first group straight on from
     * RID_DAT_FONT_LIGHT at 0x00010006, even though the -1 entries in between sit in the listing.
     */
    public static final int RID_SND_MENUS                                    =   0x00010007;         // 65543
    public static final int RID_SND_RIGHT                                    =   0x00010008;         // 65544
    /**
     * Because WRONG is -1, RESULTS directly after it is 0x00010009, one past RIGHT at 0x00010008.
     * The order of names in the listing is not the order of numbers when a -1 entry sits among
     * positive ones.
     */
    public static final int RID_SND_WRONG                                    =          - 1;
    public static final int RID_SND_RESULTS                                  =   0x00010009;         // 65545
    public static final int RID_SND_ENDTEST                                  =   0x0001000A;         // 65546
    public static final int RID_SND_MEDAL                                    =   0x0001000B;         // 65547
    public static final int RID_SND_GOLDMEDAL                                =   0x0001000C;         // 65548
    /**
     * Hex D is decimal 13, so the value is 65536 + 13 = 65549. This id and TRIGONOMETRIC_TABLE
     * after it are numbered exactly like the graphics and sound ids around them. All kinds share
     * one count within a group, and no kind has a range of its own.
     */
    public static final int RID_MENU_FLOW                                    =   0x0001000D;         // 65549
    /**
     * The name has no RID_ prefix, yet it follows the same numbering: 65536 + 14 = 65550. Prefixes
     * vary across the file, and none of them affects how a value is formed.
     */
    public static final int TRIGONOMETRIC_TABLE                              =   0x0001000E;         // 65550
    public static final int RID_GFX_FREE_TRIAL_LOGO                          =          - 1;
    /**
     * RID_GFX_FONT_SOFTKEY and RID_DAT_FONT_SOFTKEY are both -1. The three font pairs above, by
     * contrast, have distinct consecutive values. Code that reaches for a softkey font through
     * these names gets the int -1 for both parts of the pair.
     */
    public static final int RID_GFX_FONT_SOFTKEY                             =          - 1;
    public static final int RID_DAT_FONT_SOFTKEY                             =          - 1;
    public static final int RID_GFX_SOFTKEY_RETURN                           =          - 1;
    /**
     * Palette ids run from 0x0001000F to 0x0001002F as one unbroken stretch of 33 values, low
     * half-words 15 through 47. For every plainly numbered palette, id = 0x0001000F + n. For
     * example, PALETTE_20 = 65551 + 20 = 65571, which matches its literal, and PALETTE_32 = 65551
     * + 32 = 65583. That arithmetic holds only while nothing is inserted inside the stretch.
     */
    public static final int PALETTE_0                                        =   0x0001000F;         // 65551
    public static final int PALETTE_1                                        =   0x00010010;         // 65552
    public static final int PALETTE_2                                        =   0x00010011;         // 65553
    /**
     * The four colour-suffixed PALETTE_2 entries hold low values 18 through 21 (0x12 to 0x15).
     * They lie between PALETTE_2 at 17 and PALETTE_7 at 22, which is why PALETTE_7 still equals
     * 0x0001000F + 7 = 0x00010016. These four are not reachable by adding a plain palette number
     * to the base.
     */
    public static final int PALETTE_2_RED                                    =   0x00010012;         // 65554
    public static final int PALETTE_2_YELOW                                  =   0x00010013;         // 65555
    public static final int PALETTE_2_GREEN                                  =   0x00010014;         // 65556
    public static final int PALETTE_2_BLUE                                   =   0x00010015;         // 65557
    public static final int PALETTE_7                                        =   0x00010016;         // 65558
    public static final int PALETTE_8                                        =   0x00010017;         // 65559
    public static final int PALETTE_9                                        =   0x00010018;         // 65560
    public static final int PALETTE_10                                       =   0x00010019;         // 65561
    public static final int PALETTE_11                                       =   0x0001001A;         // 65562
    public static final int PALETTE_12                                       =   0x0001001B;         // 65563
    public static final int PALETTE_13                                       =   0x0001001C;         // 65564
    public static final int PALETTE_14                                       =   0x0001001D;         // 65565
    public static final int PALETTE_15                                       =   0x0001001E;         // 65566
    public static final int PALETTE_16                                       =   0x0001001F;         // 65567
    public static final int PALETTE_17                                       =   0x00010020;         // 65568
    public static final int PALETTE_18                                       =   0x00010021;         // 65569
    public static final int PALETTE_19                                       =   0x00010022;         // 65570
    public static final int PALETTE_20                                       =   0x00010023;         // 65571
    public static final int PALETTE_21                                       =   0x00010024;         // 65572
    public static final int PALETTE_22                                       =   0x00010025;         // 65573
    public static final int PALETTE_23                                       =   0x00010026;         // 65574
    public static final int PALETTE_24                                       =   0x00010027;         // 65575
    public static final int PALETTE_25                                       =   0x00010028;         // 65576
    public static final int PALETTE_26                                       =   0x00010029;         // 65577
    public static final int PALETTE_27                                       =   0x0001002A;         // 65578
    public static final int PALETTE_28                                       =   0x0001002B;         // 65579
    public static final int PALETTE_29                                       =   0x0001002C;         // 65580
    public static final int PALETTE_30                                       =   0x0001002D;         // 65581
    public static final int PALETTE_31                                       =   0x0001002E;         // 65582
    public static final int PALETTE_32                                       =   0x0001002F;         // 65583
    /**
     * Comes right after the last numbered palette, at low value 48 (65584). A loop from PALETTE_0
     * up to, but not including, PALETTE_IDS visits 33 values, and those include the four PALETTE_2
     * colour entries as well as the plain numbered ones.
     */
    public static final int PALETTE_IDS                                      =   0x00010030;         // 65584
    /**
     * From here to the end of the list, the ANM_, SPR_ and PIXELDATA_ names are interleaved with
     * no fixed stride. One asset's id cannot be found by stepping a fixed amount from another
     * asset's id; each has to be referred to by name.
     */
    public static final int ANM_PARTICLE_STAR                                =   0x00010031;         // 65585
    public static final int SPR_MENU_ICON_CONTINUE                           =   0x00010032;         // 65586
    /**
     * The PIXELDATA_ suffix falls by one at each PIXELDATA_ entry while the values rise.
     * PIXELDATA_404 is 0x00010033, and PIXELDATA_0 near the end of the list is 0x000E003D. Other
     * names fall between many consecutive PIXELDATA_ entries, so the suffix is neither equal to
     * nor a fixed offset from either half of the value.
     */
    public static final int PIXELDATA_404                                    =   0x00010033;         // 65587
    public static final int PIXELDATA_403                                    =   0x00010034;         // 65588
    public static final int ANM_LOCKED_ANIM                                  =   0x00010035;         // 65589
    public static final int PIXELDATA_402                                    =   0x00010036;         // 65590
    public static final int PIXELDATA_401                                    =   0x00010037;         // 65591
    public static final int PIXELDATA_400                                    =   0x00010038;         // 65592
    public static final int ANM_UNLOCKED_ANIM                                =   0x00010039;         // 65593
    public static final int PIXELDATA_399                                    =   0x0001003A;         // 65594
    public static final int PIXELDATA_398                                    =   0x0001003B;         // 65595
    public static final int PIXELDATA_397                                    =   0x0001003C;         // 65596
    public static final int ANM_WATCH_ICON                                   =   0x0001003D;         // 65597
    public static final int ANM_PARTICLES                                    =   0x0001003E;         // 65598
    public static final int PIXELDATA_396                                    =   0x0001003F;         // 65599
    public static final int SPR_WHEELS_BAR_SMALL                             =   0x00010040;         // 65600
    public static final int PIXELDATA_395                                    =   0x00010041;         // 65601
    /**
     * The four _BIG_REFLECT sprites (MEMORY, LOGIC, SPATIAL, PERCEPTION) are at low values 0x42,
     * 0x44, 0x46 and 0x48 in the first group, each two apart. Their non-reflect _BIG partners are
     * far away: SPR_LOGIC_ICON_BIG is 0x00030043, SPR_PERCEPTION_ICON_BIG is 0x0003005F,
     * SPR_MEMORY_ICON_BIG is 0x0003006F and SPR_SPATIAL_ICON_BIG is 0x00040001. No offset maps one
     * set onto the other.
     */
    public static final int SPR_MEMORY_ICON_BIG_REFLECT                      =   0x00010042;         // 65602
    public static final int PIXELDATA_394                                    =   0x00010043;         // 65603
    public static final int SPR_LOGIC_ICON_BIG_REFLECT                       =   0x00010044;         // 65604
    public static final int PIXELDATA_393                                    =   0x00010045;         // 65605
    public static final int SPR_SPATIAL_ICON_BIG_REFLECT                     =   0x00010046;         // 65606
    public static final int PIXELDATA_392                                    =   0x00010047;         // 65607
    public static final int SPR_PERCEPTION_ICON_BIG_REFLECT                  =   0x00010048;         // 65608
    public static final int PIXELDATA_391                                    =   0x00010049;         // 65609
    public static final int PIXELDATA_390                                    =   0x0001004A;         // 65610
    /**
     * Closes the first group at low value 0x4B = 75, so that group holds 76 positive ids (low
     * values 0 through 75). The next entry starts a new high half-word at low value 0 rather than
     * continuing at 0x0001004C.
     */
    public static final int PIXELDATA_389                                    =   0x0001004B;         // 65611
    /**
     * Opens high half-word 2 at low value 0: 2 * 65536 = 131072. The jump from 65611 to 131072
     * means the positive ids are not one dense range. An array indexed by the raw id would need
     * 917569 slots to reach the largest value in this file, whereas there are far fewer ids than
     * that.
     */
    public static final int PIXELDATA_388                                    =   0x00020000;         // 131072
    public static final int ANM_LOADING_BAR                                  =   0x00020001;         // 131073
    public static final int PIXELDATA_387                                    =   0x00020002;         // 131074
    public static final int PIXELDATA_386                                    =   0x00020003;         // 131075
    public static final int PIXELDATA_385                                    =   0x00020004;         // 131076
    public static final int PIXELDATA_384                                    =   0x00020005;         // 131077
    public static final int ANM_MENU_EDGING                                  =   0x00020006;         // 131078
    public static final int PIXELDATA_383                                    =   0x00020007;         // 131079
    public static final int ANM_LUPA                                         =   0x00020008;         // 131080
    public static final int PIXELDATA_382                                    =   0x00020009;         // 131081
    public static final int SPR_LOGIC_MAMMAL_ICON_BIG                        =   0x0002000A;         // 131082
    public static final int SPR_MAMMAL_ICON_SMALL                            =   0x0002000B;         // 131083
    public static final int ANM_MAMMAL_HORSE                                 =   0x0002000C;         // 131084
    public static final int ANM_MAMMAL_RHINO                                 =   0x0002000D;         // 131085
    public static final int ANM_MAMMAL_CAT                                   =   0x0002000E;         // 131086
    public static final int PIXELDATA_381                                    =   0x0002000F;         // 131087
    public static final int PIXELDATA_380                                    =   0x00020010;         // 131088
    public static final int ANM_ANT                                          =   0x00020011;         // 131089
    public static final int PIXELDATA_379                                    =   0x00020012;         // 131090
    public static final int PIXELDATA_378                                    =   0x00020013;         // 131091
    public static final int PIXELDATA_377                                    =   0x00020014;         // 131092
    public static final int ANM_ANTEATER                                     =   0x00020015;         // 131093
    public static final int PIXELDATA_376                                    =   0x00020016;         // 131094
    public static final int SPR_BOX                                          =   0x00020017;         // 131095
    public static final int ANM_SPIT_CENTER                                  =   0x00020018;         // 131096
    public static final int ANM_SPIT_RIGHT                                   =   0x00020019;         // 131097
    public static final int PIXELDATA_375                                    =   0x0002001A;         // 131098
    public static final int PIXELDATA_374                                    =   0x0002001B;         // 131099
    public static final int PIXELDATA_373                                    =   0x0002001C;         // 131100
    public static final int PIXELDATA_372                                    =   0x0002001D;         // 131101
    public static final int ANM_BUBBLE                                       =   0x0002001E;         // 131102
    public static final int ANM_FISH_BOXES                                   =   0x0002001F;         // 131103
    /**
     * SPIT_CENTER (0x00020018) and SPIT_RIGHT (0x00020019) are adjacent, but SPIT_LEFT is eight
     * further on at 0x00020020. A direction cannot be turned into one of these ids by adding an
     * offset to SPIT_CENTER.
     */
    public static final int ANM_SPIT_LEFT                                    =   0x00020020;         // 131104
    public static final int PIXELDATA_371                                    =   0x00020021;         // 131105
    public static final int PIXELDATA_370                                    =   0x00020022;         // 131106
    public static final int PIXELDATA_369                                    =   0x00020023;         // 131107
    public static final int ANM_FLOWER                                       =   0x00020024;         // 131108
    public static final int PIXELDATA_368                                    =   0x00020025;         // 131109
    public static final int PIXELDATA_367                                    =   0x00020026;         // 131110
    public static final int PIXELDATA_366                                    =   0x00020027;         // 131111
    public static final int PIXELDATA_365                                    =   0x00020028;         // 131112
    public static final int PIXELDATA_364                                    =   0x00020029;         // 131113
    public static final int PIXELDATA_363                                    =   0x0002002A;         // 131114
    public static final int PIXELDATA_362                                    =   0x0002002B;         // 131115
    public static final int PIXELDATA_361                                    =   0x0002002C;         // 131116
    public static final int PIXELDATA_360                                    =   0x0002002D;         // 131117
    public static final int PIXELDATA_359                                    =   0x0002002E;         // 131118
    public static final int PIXELDATA_358                                    =   0x0002002F;         // 131119
    public static final int PIXELDATA_357                                    =   0x00020030;         // 131120
    public static final int PIXELDATA_356                                    =   0x00020031;         // 131121
    public static final int PIXELDATA_355                                    =   0x00020032;         // 131122
    public static final int PIXELDATA_354                                    =   0x00020033;         // 131123
    public static final int PIXELDATA_353                                    =   0x00020034;         // 131124
    public static final int PIXELDATA_352                                    =   0x00020035;         // 131125
    public static final int PIXELDATA_351                                    =   0x00020036;         // 131126
    public static final int PIXELDATA_350                                    =   0x00020037;         // 131127
    public static final int PIXELDATA_349                                    =   0x00020038;         // 131128
    public static final int ANM_FISH_POSITION                                =   0x00020039;         // 131129
    public static final int PIXELDATA_348                                    =   0x0002003A;         // 131130
    public static final int ANM_BLOCK_TREE                                   =   0x0002003B;         // 131131
    public static final int PIXELDATA_347                                    =   0x0002003C;         // 131132
    public static final int ANM_HOME_MONKEY                                  =   0x0002003D;         // 131133
    public static final int PIXELDATA_346                                    =   0x0002003E;         // 131134
    public static final int PIXELDATA_345                                    =   0x0002003F;         // 131135
    public static final int PIXELDATA_344                                    =   0x00020040;         // 131136
    public static final int ANM_MONKEY_PLANTS                                =   0x00020041;         // 131137
    public static final int PIXELDATA_343                                    =   0x00020042;         // 131138
    public static final int PIXELDATA_342                                    =   0x00020043;         // 131139
    public static final int PIXELDATA_341                                    =   0x00020044;         // 131140
    public static final int PIXELDATA_340                                    =   0x00020045;         // 131141
    public static final int ANM_TREE_GROWS                                   =   0x00020046;         // 131142
    public static final int ANM_PLANT_TREES_BOXES                            =   0x00020047;         // 131143
    public static final int PIXELDATA_339                                    =   0x00020048;         // 131144
    public static final int ANM_SWEET_HONEY                                  =   0x00020049;         // 131145
    public static final int ANM_HUNGRY_BEAR_BOXES                            =   0x0002004A;         // 131146
    public static final int PIXELDATA_338                                    =   0x0002004B;         // 131147
    public static final int PIXELDATA_337                                    =   0x0002004C;         // 131148
    public static final int PIXELDATA_336                                    =   0x0002004D;         // 131149
    public static final int ANM_BEAR_ANIM                                    =   0x0002004E;         // 131150
    public static final int PIXELDATA_335                                    =   0x0002004F;         // 131151
    public static final int PIXELDATA_334                                    =   0x00020050;         // 131152
    public static final int PIXELDATA_333                                    =   0x00020051;         // 131153
    public static final int ANM_BEAR_EATS                                    =   0x00020052;         // 131154
    public static final int PIXELDATA_332                                    =   0x00020053;         // 131155
    public static final int ANM_TRAP_BEAR                                    =   0x00020054;         // 131156
    public static final int ANM_BEAR_STEPS                                   =   0x00020055;         // 131157
    public static final int PIXELDATA_331                                    =   0x00020056;         // 131158
    public static final int ANM_BIG_CLOUD                                    =   0x00020057;         // 131159
    public static final int PIXELDATA_330                                    =   0x00020058;         // 131160
    public static final int ANM_CLOUD                                        =   0x00020059;         // 131161
    public static final int PIXELDATA_329                                    =   0x0002005A;         // 131162
    public static final int ANM_FALLING_STARS_BOXES                          =   0x0002005B;         // 131163
    public static final int ANM_CLOUDS_BACKGROUND                            =   0x0002005C;         // 131164
    public static final int ANM_STAR                                         =   0x0002005D;         // 131165
    public static final int PIXELDATA_328                                    =   0x0002005E;         // 131166
    public static final int PIXELDATA_327                                    =   0x0002005F;         // 131167
    public static final int PIXELDATA_326                                    =   0x00020060;         // 131168
    public static final int PIXELDATA_325                                    =   0x00020061;         // 131169
    public static final int PIXELDATA_324                                    =   0x00020062;         // 131170
    public static final int ANM_SMOKE                                        =   0x00020063;         // 131171
    public static final int ANM_NUT_EATER_BOXES                              =   0x00020064;         // 131172
    public static final int PIXELDATA_323                                    =   0x00020065;         // 131173
    public static final int PIXELDATA_322                                    =   0x00020066;         // 131174
    public static final int ANM_SQUIRRELL_EXCAVATE                           =   0x00020067;         // 131175
    public static final int PIXELDATA_321                                    =   0x00020068;         // 131176
    public static final int PIXELDATA_320                                    =   0x00020069;         // 131177
    public static final int ANM_NUTS                                         =   0x0002006A;         // 131178
    public static final int PIXELDATA_319                                    =   0x0002006B;         // 131179
    public static final int PIXELDATA_318                                    =   0x0002006C;         // 131180
    public static final int PIXELDATA_317                                    =   0x0002006D;         // 131181
    public static final int ANM_SQUIRRELL_ANIM                               =   0x0002006E;         // 131182
    public static final int PIXELDATA_316                                    =   0x0002006F;         // 131183
    public static final int ANM_HOME_SQUIRRELL                               =   0x00020070;         // 131184
    public static final int ANM_LEAFS                                        =   0x00020071;         // 131185
    public static final int PIXELDATA_315                                    =   0x00020072;         // 131186
    /**
     * Menu icon sprites with positive values are spread over five groups. CONTINUE is in group 1
     * and STUPIDITY in group 2. TEST, ACHIEVEMENTS, GAME_MODES, STATISTICS, HIGHSCORES and
     * CONTROLS are in group 3. PRACTICE, RESET_GAME and GET_THE_GAME are in group 4. The remaining
     * icons, including PLAY, SETTINGS and ABOUT, are in group 14. Several other SPR_MENU_ICON_
     * names near the top are -1.
     */
    public static final int SPR_MENU_ICON_STUPIDITY                          =   0x00020073;         // 131187
    public static final int PIXELDATA_314                                    =   0x00020074;         // 131188
    public static final int SPR_STUPIDITY_ICON_BIG                           =   0x00020075;         // 131189
    public static final int ANM_BUTTON_FROG_RIGHT                            =   0x00020076;         // 131190
    public static final int ANM_FROG_LEFT                                    =   0x00020077;         // 131191
    public static final int ANM_BUTTON_FROG_CORRECT_RIGHT                    =   0x00020078;         // 131192
    public static final int ANM_BUTTON_FROG_FALSE_RIGHT                      =   0x00020079;         // 131193
    public static final int PIXELDATA_313                                    =   0x0002007A;         // 131194
    /**
     * Ends group 2 at low value 0x7B = 123, which gives it 124 ids, the most of any group. 0x7B is
     * also the largest low half-word anywhere in the file. Every low half-word here therefore fits
     * in seven bits and stays below 128.
     */
    public static final int ANM_BUTTON_FROG_CORRECT_LEFT                     =   0x0002007B;         // 131195
    /**
     * Begins group 3: 3 * 65536 = 196608. Group membership does not follow the names.
     * ANM_BUTTON_FROG_CORRECT_LEFT ends group 2, while ANM_BUTTON_FROG_FALSE_LEFT, one entry
     * later, opens group 3. Code must not assume that related assets share a high half-word.
     */
    public static final int PIXELDATA_312                                    =   0x00030000;         // 196608
    public static final int ANM_BUTTON_FROG_FALSE_LEFT                       =   0x00030001;         // 196609
    public static final int ANM_BUTTON_FROG_PRESS_RIGHT                      =   0x00030002;         // 196610
    public static final int PIXELDATA_311                                    =   0x00030003;         // 196611
    public static final int PIXELDATA_310                                    =   0x00030004;         // 196612
    public static final int PIXELDATA_309                                    =   0x00030005;         // 196613
    public static final int ANM_BUTTON_FROG_PRESS_LEFT                       =   0x00030006;         // 196614
    public static final int PIXELDATA_308                                    =   0x00030007;         // 196615
    public static final int PIXELDATA_307                                    =   0x00030008;         // 196616
    public static final int PIXELDATA_306                                    =   0x00030009;         // 196617
    public static final int ANM_FROG_RIGHT                                   =   0x0003000A;         // 196618
    public static final int PIXELDATA_305                                    =   0x0003000B;         // 196619
    public static final int PIXELDATA_304                                    =   0x0003000C;         // 196620
    public static final int PIXELDATA_303                                    =   0x0003000D;         // 196621
    public static final int ANM_BUTTON_FROG_LEFT                             =   0x0003000E;         // 196622
    public static final int PIXELDATA_302                                    =   0x0003000F;         // 196623
    public static final int ANM_WEB                                          =   0x00030010;         // 196624
    public static final int PIXELDATA_301                                    =   0x00030011;         // 196625
    public static final int PIXELDATA_300                                    =   0x00030012;         // 196626
    public static final int ANM_SPIDER                                       =   0x00030013;         // 196627
    public static final int PIXELDATA_299                                    =   0x00030014;         // 196628
    public static final int ANM_BUTTON_MINI_ARROW_LEFT                       =   0x00030015;         // 196629
    public static final int PIXELDATA_298                                    =   0x00030016;         // 196630
    public static final int ANM_BUTTON_MINI_ARROW_RIGHT                      =   0x00030017;         // 196631
    public static final int PIXELDATA_297                                    =   0x00030018;         // 196632
    public static final int SPR_ARROW_LEFT                                   =   0x00030019;         // 196633
    public static final int PIXELDATA_296                                    =   0x0003001A;         // 196634
    public static final int PIXELDATA_295                                    =   0x0003001B;         // 196635
    public static final int PIXELDATA_294                                    =   0x0003001C;         // 196636
    public static final int PIXELDATA_293                                    =   0x0003001D;         // 196637
    public static final int PIXELDATA_292                                    =   0x0003001E;         // 196638
    public static final int PIXELDATA_291                                    =   0x0003001F;         // 196639
    public static final int PIXELDATA_290                                    =   0x00030020;         // 196640
    public static final int PIXELDATA_289                                    =   0x00030021;         // 196641
    public static final int PIXELDATA_288                                    =   0x00030022;         // 196642
    public static final int ANM_TALKING                                      =   0x00030023;         // 196643
    public static final int PIXELDATA_287                                    =   0x00030024;         // 196644
    /**
     * The eight edge and corner sprites are TOP_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, LEFT_CENTER,
     * RIGHT_CENTER, BOTTOM_RIGHT, TOP_LEFT and TOP_CENTER. They sit at the odd low values 0x25 to
     * 0x33, each two past the one before, with a PIXELDATA_ entry in every gap. Stepping by two
     * from the first gives them in the order listed, which is not a top-to-bottom or left-to-right
     * order.
     */
    public static final int SPR_TOP_RIGHT                                    =   0x00030025;         // 196645
    public static final int PIXELDATA_286                                    =   0x00030026;         // 196646
    public static final int SPR_BOTTOM_LEFT                                  =   0x00030027;         // 196647
    public static final int PIXELDATA_285                                    =   0x00030028;         // 196648
    public static final int SPR_BOTTOM_CENTER                                =   0x00030029;         // 196649
    public static final int PIXELDATA_284                                    =   0x0003002A;         // 196650
    public static final int SPR_LEFT_CENTER                                  =   0x0003002B;         // 196651
    public static final int PIXELDATA_283                                    =   0x0003002C;         // 196652
    public static final int SPR_RIGHT_CENTER                                 =   0x0003002D;         // 196653
    public static final int PIXELDATA_282                                    =   0x0003002E;         // 196654
    public static final int SPR_BOTTOM_RIGHT                                 =   0x0003002F;         // 196655
    public static final int PIXELDATA_281                                    =   0x00030030;         // 196656
    public static final int SPR_TOP_LEFT                                     =   0x00030031;         // 196657
    public static final int PIXELDATA_280                                    =   0x00030032;         // 196658
    public static final int SPR_TOP_CENTER                                   =   0x00030033;         // 196659
    public static final int PIXELDATA_279                                    =   0x00030034;         // 196660
    public static final int SPR_ARROW_RIGHT                                  =   0x00030035;         // 196661
    public static final int PIXELDATA_278                                    =   0x00030036;         // 196662
    public static final int SPR_MENU_ICON_TEST                               =   0x00030037;         // 196663
    public static final int PIXELDATA_277                                    =   0x00030038;         // 196664
    public static final int SPR_EAT_ONE_CHEESE_ICON_BIG                      =   0x00030039;         // 196665
    public static final int PIXELDATA_276                                    =   0x0003003A;         // 196666
    public static final int SPR_MENU_ICON_ACHIEVEMENTS                       =   0x0003003B;         // 196667
    public static final int PIXELDATA_275                                    =   0x0003003C;         // 196668
    public static final int PIXELDATA_274                                    =   0x0003003D;         // 196669
    public static final int PIXELDATA_273                                    =   0x0003003E;         // 196670
    public static final int ANM_SPATIAL_ICON_BORDER                          =   0x0003003F;         // 196671
    public static final int PIXELDATA_272                                    =   0x00030040;         // 196672
    public static final int SPR_TAKE_SPIDER_HOME_ICON_BIG                    =   0x00030041;         // 196673
    public static final int PIXELDATA_271                                    =   0x00030042;         // 196674
    public static final int SPR_LOGIC_ICON_BIG                               =   0x00030043;         // 196675
    public static final int PIXELDATA_270                                    =   0x00030044;         // 196676
    public static final int PIXELDATA_269                                    =   0x00030045;         // 196677
    public static final int PIXELDATA_268                                    =   0x00030046;         // 196678
    public static final int ANM_PERCEPTION_ICON_BORDER                       =   0x00030047;         // 196679
    public static final int PIXELDATA_267                                    =   0x00030048;         // 196680
    public static final int PIXELDATA_266                                    =   0x00030049;         // 196681
    public static final int PIXELDATA_265                                    =   0x0003004A;         // 196682
    public static final int ANM_LOGIC_ICON_BORDER                            =   0x0003004B;         // 196683
    public static final int SPR_SPIT_ICON_SMALL                              =   0x0003004C;         // 196684
    public static final int PIXELDATA_264                                    =   0x0003004D;         // 196685
    public static final int SPR_MENU_ICON_GAME_MODES                         =   0x0003004E;         // 196686
    public static final int SPR_MIRROR_ICON_SMALL                            =   0x0003004F;         // 196687
    public static final int PIXELDATA_263                                    =   0x00030050;         // 196688
    public static final int SPR_FIND_THE_ANIMAL_ICON_BIG                     =   0x00030051;         // 196689
    public static final int PIXELDATA_262                                    =   0x00030052;         // 196690
    public static final int PIXELDATA_261                                    =   0x00030053;         // 196691
    public static final int PIXELDATA_260                                    =   0x00030054;         // 196692
    public static final int ANM_MEMORY_ICON_BORDER                           =   0x00030055;         // 196693
    public static final int PIXELDATA_259                                    =   0x00030056;         // 196694
    public static final int SPR_SINGING_FROGS_ICON_BIG                       =   0x00030057;         // 196695
    public static final int PIXELDATA_258                                    =   0x00030058;         // 196696
    public static final int SPR_EAT_THE_ANT_ICON_BIG                         =   0x00030059;         // 196697
    public static final int PIXELDATA_257                                    =   0x0003005A;         // 196698
    public static final int SPR_CATCH_THE_LADYBUG_ICON_BIG                   =   0x0003005B;         // 196699
    public static final int PIXELDATA_256                                    =   0x0003005C;         // 196700
    public static final int SPR_NUT_EATER_ICON_BIG                           =   0x0003005D;         // 196701
    public static final int PIXELDATA_255                                    =   0x0003005E;         // 196702
    public static final int SPR_PERCEPTION_ICON_BIG                          =   0x0003005F;         // 196703
    public static final int PIXELDATA_254                                    =   0x00030060;         // 196704
    public static final int SPR_MUSIC_WALK_ICON_BIG                          =   0x00030061;         // 196705
    public static final int PIXELDATA_253                                    =   0x00030062;         // 196706
    public static final int SPR_MENU_ICON_STATISTICS                         =   0x00030063;         // 196707
    public static final int PIXELDATA_252                                    =   0x00030064;         // 196708
    public static final int SPR_MENU_ICON_HIGHSCORES                         =   0x00030065;         // 196709
    public static final int PIXELDATA_251                                    =   0x00030066;         // 196710
    public static final int SPR_MIRROR_IMAGE_ICON_BIG                        =   0x00030067;         // 196711
    public static final int PIXELDATA_250                                    =   0x00030068;         // 196712
    public static final int SPR_WORD_IS_PRESENT_ICON_BIG                     =   0x00030069;         // 196713
    public static final int PIXELDATA_249                                    =   0x0003006A;         // 196714
    public static final int SPR_MORE_THAN_BEFORE_ICON_BIG                    =   0x0003006B;         // 196715
    public static final int PIXELDATA_248                                    =   0x0003006C;         // 196716
    public static final int SPR_MENU_ICON_CONTROLS                           =   0x0003006D;         // 196717
    public static final int PIXELDATA_247                                    =   0x0003006E;         // 196718
    public static final int SPR_MEMORY_ICON_BIG                              =   0x0003006F;         // 196719
    public static final int PIXELDATA_246                                    =   0x00030070;         // 196720
    /**
     * Ends group 3 at low value 0x71 = 113, so group 3 holds 114 ids, second only to group 2.
     */
    public static final int SPR_DOUBLE_SIDED_KEY_ICON_BIG                    =   0x00030071;         // 196721
    /**
     * Starts group 4 at 4 * 65536 = 262144. Two ids share a group exactly when id >>> 16 is equal
     * for both. Here 262144 >>> 16 = 4, and the last id of this group, 0x00040052 = 262226, also
     * gives 4.
     */
    public static final int PIXELDATA_245                                    =   0x00040000;         // 262144
    public static final int SPR_SPATIAL_ICON_BIG                             =   0x00040001;         // 262145
    public static final int PIXELDATA_244                                    =   0x00040002;         // 262146
    public static final int SPR_ELEPHANT_MEMORY_ICON_BIG                     =   0x00040003;         // 262147
    public static final int PIXELDATA_243                                    =   0x00040004;         // 262148
    public static final int SPR_CHAMELEON_ICON_BIG                           =   0x00040005;         // 262149
    public static final int PIXELDATA_242                                    =   0x00040006;         // 262150
    public static final int SPR_SAME_FRUIT_ICON_BIG                          =   0x00040007;         // 262151
    public static final int PIXELDATA_241                                    =   0x00040008;         // 262152
    public static final int SPR_FEED_THE_BIRD_ICON_BIG                       =   0x00040009;         // 262153
    public static final int PIXELDATA_240                                    =   0x0004000A;         // 262154
    public static final int SPR_SPIT_TO_EAT_ICON_BIG                         =   0x0004000B;         // 262155
    public static final int PIXELDATA_239                                    =   0x0004000C;         // 262156
    public static final int PIXELDATA_238                                    =   0x0004000D;         // 262157
    public static final int SPR_PLANT_TREES_ICON_BIG                         =   0x0004000E;         // 262158
    public static final int PIXELDATA_237                                    =   0x0004000F;         // 262159
    public static final int SPR_FLOCK_COUNT_ICON_BIG                         =   0x00040010;         // 262160
    public static final int PIXELDATA_236                                    =   0x00040011;         // 262161
    public static final int SPR_HUNGRY_BEAR_ICON_BIG                         =   0x00040012;         // 262162
    public static final int PIXELDATA_235                                    =   0x00040013;         // 262163
    public static final int SPR_MENU_ICON_PRACTICE                           =   0x00040014;         // 262164
    public static final int PIXELDATA_234                                    =   0x00040015;         // 262165
    public static final int PIXELDATA_233                                    =   0x00040016;         // 262166
    public static final int SPR_MATCH_THE_FRUIT_ICON_BIG                     =   0x00040017;         // 262167
    public static final int PIXELDATA_232                                    =   0x00040018;         // 262168
    public static final int SPR_MENU_ICON_RESET_GAME                         =   0x00040019;         // 262169
    public static final int SPR_MATCH_ICON_SMALL                             =   0x0004001A;         // 262170
    public static final int PIXELDATA_231                                    =   0x0004001B;         // 262171
    public static final int PIXELDATA_230                                    =   0x0004001C;         // 262172
    public static final int SPR_STROOP_ICON_BIG                              =   0x0004001D;         // 262173
    public static final int PIXELDATA_229                                    =   0x0004001E;         // 262174
    public static final int SPR_MENU_ICON_GET_THE_GAME                       =   0x0004001F;         // 262175
    public static final int PIXELDATA_228                                    =   0x00040020;         // 262176
    public static final int PIXELDATA_227                                    =   0x00040021;         // 262177
    public static final int SPR_FALLING_STARS_ICON_BIG                       =   0x00040022;         // 262178
    public static final int PIXELDATA_226                                    =   0x00040023;         // 262179
    /**
     * The big animated medals run bronze, silver, gold at low values 0x24, 0x26 and 0x28. The
     * small medal sprites below run silver, bronze, gold at 0x2A, 0x2C and 0x2E. A single
     * rank-to-offset rule cannot address both sets.
     */
    public static final int ANM_BRONZE_MEDAL_BIG                             =   0x00040024;         // 262180
    public static final int PIXELDATA_225                                    =   0x00040025;         // 262181
    public static final int ANM_SILVER_MEDAL_BIG                             =   0x00040026;         // 262182
    public static final int PIXELDATA_224                                    =   0x00040027;         // 262183
    public static final int ANM_GOLD_MEDAL_BIG                               =   0x00040028;         // 262184
    public static final int PIXELDATA_223                                    =   0x00040029;         // 262185
    public static final int SPR_SILVER_MEDAL                                 =   0x0004002A;         // 262186
    public static final int PIXELDATA_222                                    =   0x0004002B;         // 262187
    public static final int SPR_BRONZE_MEDAL                                 =   0x0004002C;         // 262188
    public static final int PIXELDATA_221                                    =   0x0004002D;         // 262189
    public static final int SPR_GOLD_MEDAL                                   =   0x0004002E;         // 262190
    /**
     * From here through SPR_FLOCK_ICON_SMALL, sixteen small icon sprites hold consecutive values
     * 0x0004002F to 0x0004003E (262191 to 262206) with no other entry between them. After that
     * run, the next small icons (cheese, key, bear, stroop) alternate with PIXELDATA_ entries
     * again, and several other small icons lie in earlier groups.
     */
    public static final int SPR_BIRD_ICON_SMALL                              =   0x0004002F;         // 262191
    public static final int SPR_ANIMAL_ICON_SMALL                            =   0x00040030;         // 262192
    public static final int SPR_ANT_ICON_SMALL                               =   0x00040031;         // 262193
    public static final int SPR_CHAMELEON_ICON_SMALL                         =   0x00040032;         // 262194
    public static final int SPR_ELEPHANT_ICON_SMALL                          =   0x00040033;         // 262195
    public static final int SPR_FROGS_ICON_SMALL                             =   0x00040034;         // 262196
    public static final int SPR_TREES_ICON_SMALL                             =   0x00040035;         // 262197
    public static final int SPR_FLY_ICON_SMALL                               =   0x00040036;         // 262198
    public static final int SPR_FRUIT_ICON_SMALL                             =   0x00040037;         // 262199
    public static final int SPR_WORD_ICON_SMALL                              =   0x00040038;         // 262200
    public static final int SPR_MUSIC_ICON_SMALL                             =   0x00040039;         // 262201
    public static final int SPR_SPIDER_ICON_SMALL                            =   0x0004003A;         // 262202
    public static final int SPR_NUT_ICON_SMALL                               =   0x0004003B;         // 262203
    public static final int SPR_STARS_ICON_SMALL                             =   0x0004003C;         // 262204
    public static final int SPR_MORE_ICON_SMALL                              =   0x0004003D;         // 262205
    public static final int SPR_FLOCK_ICON_SMALL                             =   0x0004003E;         // 262206
    public static final int PIXELDATA_220                                    =   0x0004003F;         // 262207
    public static final int SPR_CHEESE_ICON_SMALL                            =   0x00040040;         // 262208
    public static final int PIXELDATA_219                                    =   0x00040041;         // 262209
    public static final int SPR_KEY_ICON_SMALL                               =   0x00040042;         // 262210
    public static final int PIXELDATA_218                                    =   0x00040043;         // 262211
    public static final int SPR_BEAR_ICON_SMALL                              =   0x00040044;         // 262212
    public static final int PIXELDATA_217                                    =   0x00040045;         // 262213
    public static final int SPR_STROOP_ICON_SMALL                            =   0x00040046;         // 262214
    public static final int PIXELDATA_216                                    =   0x00040047;         // 262215
    public static final int PIXELDATA_215                                    =   0x00040048;         // 262216
    public static final int ANM_ACID_NO                                      =   0x00040049;         // 262217
    public static final int PIXELDATA_214                                    =   0x0004004A;         // 262218
    public static final int PIXELDATA_213                                    =   0x0004004B;         // 262219
    public static final int ANM_ACID_YES                                     =   0x0004004C;         // 262220
    public static final int PIXELDATA_212                                    =   0x0004004D;         // 262221
    public static final int ANM_BIG_SPIDER                                   =   0x0004004E;         // 262222
    public static final int PIXELDATA_211                                    =   0x0004004F;         // 262223
    public static final int ANM_DUCK                                         =   0x00040050;         // 262224
    public static final int PIXELDATA_210                                    =   0x00040051;         // 262225
    /**
     * Ends group 4 at low value 0x52 = 82, giving it 83 ids.
     */
    public static final int ANM_CUBE                                         =   0x00040052;         // 262226
    /**
     * Group 5 starts at 5 * 65536 = 327680 and runs only to 0x00050010, so it holds 17 ids.
     */
    public static final int PIXELDATA_209                                    =   0x00050000;         // 327680
    public static final int ANM_PYRAMID                                      =   0x00050001;         // 327681
    public static final int PIXELDATA_208                                    =   0x00050002;         // 327682
    public static final int ANM_WHALE                                        =   0x00050003;         // 327683
    public static final int PIXELDATA_207                                    =   0x00050004;         // 327684
    public static final int PIXELDATA_206                                    =   0x00050005;         // 327685
    public static final int PIXELDATA_205                                    =   0x00050006;         // 327686
    public static final int ANM_FISH_OR_MAMMAL                               =   0x00050007;         // 327687
    public static final int PIXELDATA_204                                    =   0x00050008;         // 327688
    public static final int PIXELDATA_203                                    =   0x00050009;         // 327689
    public static final int PIXELDATA_202                                    =   0x0005000A;         // 327690
    public static final int PIXELDATA_201                                    =   0x0005000B;         // 327691
    public static final int ANM_INSECT_OR_ARACNID                            =   0x0005000C;         // 327692
    public static final int PIXELDATA_200                                    =   0x0005000D;         // 327693
    public static final int ANM_BEE                                          =   0x0005000E;         // 327694
    public static final int PIXELDATA_199                                    =   0x0005000F;         // 327695
    /**
     * Last id of group 5: 327680 + 16 = 327696. The next value jumps to the following high
     * half-word.
     */
    public static final int ANM_FISH                                         =   0x00050010;         // 327696
    /**
     * 6 * 65536 = 393216. Group 6 runs to 0x00060014 = 393236 and holds 21 ids.
     */
    public static final int PIXELDATA_198                                    =   0x00060000;         // 393216
    public static final int ANM_BIG_FLY                                      =   0x00060001;         // 393217
    public static final int PIXELDATA_197                                    =   0x00060002;         // 393218
    public static final int ANM_TREE                                         =   0x00060003;         // 393219
    public static final int PIXELDATA_196                                    =   0x00060004;         // 393220
    public static final int ANM_DOG                                          =   0x00060005;         // 393221
    public static final int ANM_A                                            =   0x00060006;         // 393222
    public static final int PIXELDATA_195                                    =   0x00060007;         // 393223
    public static final int PIXELDATA_194                                    =   0x00060008;         // 393224
    public static final int ANM_W                                            =   0x00060009;         // 393225
    public static final int PIXELDATA_193                                    =   0x0006000A;         // 393226
    public static final int ANM_O                                            =   0x0006000B;         // 393227
    public static final int PIXELDATA_192                                    =   0x0006000C;         // 393228
    public static final int ANM_ESCHER_FIGURE                                =   0x0006000D;         // 393229
    public static final int PIXELDATA_191                                    =   0x0006000E;         // 393230
    public static final int ANM_PYRAMID_D8                                   =   0x0006000F;         // 393231
    public static final int PIXELDATA_190                                    =   0x00060010;         // 393232
    public static final int PIXELDATA_189                                    =   0x00060011;         // 393233
    public static final int PIXELDATA_188                                    =   0x00060012;         // 393234
    public static final int ANM_CATEGORIE_SELECTION                          =   0x00060013;         // 393235
    public static final int PIXELDATA_187                                    =   0x00060014;         // 393236
    /**
     * 7 * 65536 = 458752. Eight PIXELDATA_ entries, 186 down to 179, open this group back to back
     * at low values 0 to 7, before the first named animation at low value 8.
     */
    public static final int PIXELDATA_186                                    =   0x00070000;         // 458752
    public static final int PIXELDATA_185                                    =   0x00070001;         // 458753
    public static final int PIXELDATA_184                                    =   0x00070002;         // 458754
    public static final int PIXELDATA_183                                    =   0x00070003;         // 458755
    public static final int PIXELDATA_182                                    =   0x00070004;         // 458756
    public static final int PIXELDATA_181                                    =   0x00070005;         // 458757
    public static final int PIXELDATA_180                                    =   0x00070006;         // 458758
    public static final int PIXELDATA_179                                    =   0x00070007;         // 458759
    public static final int ANM_CHEESE                                       =   0x00070008;         // 458760
    public static final int PIXELDATA_178                                    =   0x00070009;         // 458761
    public static final int PIXELDATA_177                                    =   0x0007000A;         // 458762
    public static final int PIXELDATA_176                                    =   0x0007000B;         // 458763
    public static final int ANM_RAT                                          =   0x0007000C;         // 458764
    public static final int PIXELDATA_175                                    =   0x0007000D;         // 458765
    public static final int PIXELDATA_174                                    =   0x0007000E;         // 458766
    public static final int PIXELDATA_173                                    =   0x0007000F;         // 458767
    public static final int ANM_BUTTON_PUNCH                                 =   0x00070010;         // 458768
    public static final int PIXELDATA_172                                    =   0x00070011;         // 458769
    public static final int PIXELDATA_171                                    =   0x00070012;         // 458770
    public static final int PIXELDATA_170                                    =   0x00070013;         // 458771
    public static final int ANM_BUSH                                         =   0x00070014;         // 458772
    public static final int PIXELDATA_169                                    =   0x00070015;         // 458773
    public static final int PIXELDATA_168                                    =   0x00070016;         // 458774
    public static final int ANM_BUTTON_LADYFLY                               =   0x00070017;         // 458775
    public static final int PIXELDATA_167                                    =   0x00070018;         // 458776
    public static final int ANM_BUG_RIGHT_UNHIDE                             =   0x00070019;         // 458777
    public static final int ANM_BUG_RIGHT                                    =   0x0007001A;         // 458778
    public static final int ANM_ELEPHANT_BOXES                               =   0x0007001B;         // 458779
    public static final int PIXELDATA_166                                    =   0x0007001C;         // 458780
    /**
     * The fifteen numbered animal animations run from ANIMAL15 at 0x0007001D down to ANIMAL01 at
     * 0x00070039, each two past the previous, with a PIXELDATA_ entry between each pair. So
     * ANIMALn = 0x0007001D + 2 * (15 - n). For n = 1 that is 0x1D + 28 = 0x39, which matches.
     * ANM_ANIMAL_BOXES follows directly at 0x0007003A. The formula holds only while nothing is
     * inserted in this run.
     */
    public static final int ANM_ANIMAL15_DOLPHIN                             =   0x0007001D;         // 458781
    public static final int PIXELDATA_165                                    =   0x0007001E;         // 458782
    public static final int ANM_ANIMAL14_DUCK                                =   0x0007001F;         // 458783
    public static final int PIXELDATA_164                                    =   0x00070020;         // 458784
    public static final int ANM_ANIMAL13_MOUSE                               =   0x00070021;         // 458785
    public static final int PIXELDATA_163                                    =   0x00070022;         // 458786
    public static final int ANM_ANIMAL12_BIRD                                =   0x00070023;         // 458787
    public static final int PIXELDATA_162                                    =   0x00070024;         // 458788
    public static final int ANM_ANIMAL11_FISH                                =   0x00070025;         // 458789
    public static final int PIXELDATA_161                                    =   0x00070026;         // 458790
    public static final int ANM_ANIMAL10_PARROT                              =   0x00070027;         // 458791
    public static final int PIXELDATA_160                                    =   0x00070028;         // 458792
    public static final int ANM_ANIMAL09_CAT                                 =   0x00070029;         // 458793
    public static final int PIXELDATA_159                                    =   0x0007002A;         // 458794
    public static final int ANM_ANIMAL08_BEAR                                =   0x0007002B;         // 458795
    public static final int PIXELDATA_158                                    =   0x0007002C;         // 458796
    public static final int ANM_ANIMAL07_RABBIT                              =   0x0007002D;         // 458797
    public static final int PIXELDATA_157                                    =   0x0007002E;         // 458798
    public static final int ANM_ANIMAL06_DOG                                 =   0x0007002F;         // 458799
    public static final int PIXELDATA_156                                    =   0x00070030;         // 458800
    public static final int ANM_ANIMAL05_WOLF                                =   0x00070031;         // 458801
    public static final int PIXELDATA_155                                    =   0x00070032;         // 458802
    public static final int ANM_ANIMAL04_HORSE                               =   0x00070033;         // 458803
    public static final int PIXELDATA_154                                    =   0x00070034;         // 458804
    public static final int ANM_ANIMAL03_GIRAFFE                             =   0x00070035;         // 458805
    public static final int PIXELDATA_153                                    =   0x00070036;         // 458806
    public static final int ANM_ANIMAL02_RHINO                               =   0x00070037;         // 458807
    public static final int PIXELDATA_152                                    =   0x00070038;         // 458808
    public static final int ANM_ANIMAL01_ELEPHANT                            =   0x00070039;         // 458809
    public static final int ANM_ANIMAL_BOXES                                 =   0x0007003A;         // 458810
    public static final int PIXELDATA_151                                    =   0x0007003B;         // 458811
    public static final int PIXELDATA_150                                    =   0x0007003C;         // 458812
    public static final int ANM_FLY                                          =   0x0007003D;         // 458813
    public static final int PIXELDATA_149                                    =   0x0007003E;         // 458814
    public static final int PIXELDATA_148                                    =   0x0007003F;         // 458815
    public static final int PIXELDATA_147                                    =   0x00070040;         // 458816
    public static final int ANM_BUTTON_SIZE                                  =   0x00070041;         // 458817
    public static final int PIXELDATA_146                                    =   0x00070042;         // 458818
    public static final int PIXELDATA_145                                    =   0x00070043;         // 458819
    public static final int PIXELDATA_144                                    =   0x00070044;         // 458820
    public static final int PIXELDATA_143                                    =   0x00070045;         // 458821
    public static final int PIXELDATA_142                                    =   0x00070046;         // 458822
    public static final int PIXELDATA_141                                    =   0x00070047;         // 458823
    public static final int PIXELDATA_140                                    =   0x00070048;         // 458824
    public static final int PIXELDATA_139                                    =   0x00070049;         // 458825
    public static final int ANM_CHAMELEON                                    =   0x0007004A;         // 458826
    public static final int PIXELDATA_138                                    =   0x0007004B;         // 458827
    public static final int PIXELDATA_137                                    =   0x0007004C;         // 458828
    public static final int PIXELDATA_136                                    =   0x0007004D;         // 458829
    public static final int ANM_CHAMELEON_BUTTON_PRESS                       =   0x0007004E;         // 458830
    public static final int ANM_RED_GEAR                                     =   0x0007004F;         // 458831
    public static final int ANM_FEED                                         =   0x00070050;         // 458832
    public static final int PIXELDATA_135                                    =   0x00070051;         // 458833
    public static final int PIXELDATA_134                                    =   0x00070052;         // 458834
    public static final int PIXELDATA_133                                    =   0x00070053;         // 458835
    public static final int ANM_SMALL_BLACK_GEAR                             =   0x00070054;         // 458836
    public static final int ANM_WALKING_BIRD                                 =   0x00070055;         // 458837
    public static final int ANM_BLACK_GEAR                                   =   0x00070056;         // 458838
    /**
     * Ends group 7 at low value 0x57 = 87, giving it 88 ids.
     */
    public static final int ANM_BIRD_TAKING_FEED                             =   0x00070057;         // 458839
    /**
     * Group 8 is the smallest: four PIXELDATA_ entries, 132 down to 129, at 524288 through 524291,
     * with no named asset.
     */
    public static final int PIXELDATA_132                                    =   0x00080000;         // 524288
    public static final int PIXELDATA_131                                    =   0x00080001;         // 524289
    public static final int PIXELDATA_130                                    =   0x00080002;         // 524290
    public static final int PIXELDATA_129                                    =   0x00080003;         // 524291
    /**
     * 9 * 65536 = 589824. This group holds 56 ids, low values 0 through 0x37.
     */
    public static final int PIXELDATA_128                                    =   0x00090000;         // 589824
    public static final int PIXELDATA_127                                    =   0x00090001;         // 589825
    public static final int ANM_GEARS                                        =   0x00090002;         // 589826
    public static final int PIXELDATA_126                                    =   0x00090003;         // 589827
    /**
     * All five _FLIP animations (WALKING_BIRD, RED_GEAR, BIRD_TAKING_FEED, FEED, BLACK_GEAR) are
     * in group 9, while their plain forms are in group 7. They sit at no common distance:
     * ANM_RED_GEAR is 0x0007004F but ANM_RED_GEAR_FLIP is 0x00090008, and ANM_FEED is 0x00070050
     * but ANM_FEED_FLIP is 0x0009000E. A flipped id cannot be computed from the plain one.
     */
    public static final int ANM_WALKING_BIRD_FLIP                            =   0x00090004;         // 589828
    public static final int PIXELDATA_125                                    =   0x00090005;         // 589829
    public static final int PIXELDATA_124                                    =   0x00090006;         // 589830
    public static final int PIXELDATA_123                                    =   0x00090007;         // 589831
    public static final int ANM_RED_GEAR_FLIP                                =   0x00090008;         // 589832
    public static final int PIXELDATA_122                                    =   0x00090009;         // 589833
    public static final int PIXELDATA_121                                    =   0x0009000A;         // 589834
    public static final int PIXELDATA_120                                    =   0x0009000B;         // 589835
    public static final int ANM_BIRD_TAKING_FEED_FLIP                        =   0x0009000C;         // 589836
    public static final int PIXELDATA_119                                    =   0x0009000D;         // 589837
    public static final int ANM_FEED_FLIP                                    =   0x0009000E;         // 589838
    public static final int PIXELDATA_118                                    =   0x0009000F;         // 589839
    public static final int PIXELDATA_117                                    =   0x00090010;         // 589840
    public static final int PIXELDATA_116                                    =   0x00090011;         // 589841
    public static final int ANM_BLACK_GEAR_FLIP                              =   0x00090012;         // 589842
    /**
     * Seven of the directional bug animations (LEFT_UP, RIGHT_UP, UP, DOWN, LEFT, LEFT_DOWN,
     * RIGHT_DOWN) are in group 9 in no compass order. ANM_BUG_RIGHT and ANM_BUG_RIGHT_UNHIDE are
     * in group 7 at 0x0007001A and 0x00070019. Mapping a direction to an id needs an explicit
     * table.
     */
    public static final int ANM_BUG_LEFT_UP                                  =   0x00090013;         // 589843
    public static final int ANM_BUG_RIGHT_UP                                 =   0x00090014;         // 589844
    public static final int ANM_BUG_UP                                       =   0x00090015;         // 589845
    public static final int PIXELDATA_115                                    =   0x00090016;         // 589846
    public static final int PIXELDATA_114                                    =   0x00090017;         // 589847
    public static final int ANM_BUG_DOWN                                     =   0x00090018;         // 589848
    public static final int PIXELDATA_113                                    =   0x00090019;         // 589849
    public static final int PIXELDATA_112                                    =   0x0009001A;         // 589850
    public static final int ANM_BUG_LEFT                                     =   0x0009001B;         // 589851
    public static final int ANM_BUG_LEFT_DOWN                                =   0x0009001C;         // 589852
    public static final int PIXELDATA_111                                    =   0x0009001D;         // 589853
    public static final int PIXELDATA_110                                    =   0x0009001E;         // 589854
    public static final int ANM_BUG_RIGHT_DOWN                               =   0x0009001F;         // 589855
    public static final int PIXELDATA_109                                    =   0x00090020;         // 589856
    public static final int PIXELDATA_108                                    =   0x00090021;         // 589857
    public static final int PIXELDATA_107                                    =   0x00090022;         // 589858
    public static final int ANM_COUNTDOWN                                    =   0x00090023;         // 589859
    public static final int ANM_LINES                                        =   0x00090024;         // 589860
    public static final int PIXELDATA_106                                    =   0x00090025;         // 589861
    public static final int ANM_BAR_UNSELECTED_LEFT                          =   0x00090026;         // 589862
    public static final int PIXELDATA_105                                    =   0x00090027;         // 589863
    public static final int ANM_BAR_UNSELECTED_RIGHT                         =   0x00090028;         // 589864
    public static final int PIXELDATA_104                                    =   0x00090029;         // 589865
    public static final int ANM_BAR_UNSELECTED_MIDDLE                        =   0x0009002A;         // 589866
    public static final int ANM_BUTTON_ARROW_LEFT_TRUE                       =   0x0009002B;         // 589867
    public static final int ANM_BUTTON_ARROW_LEFT_PRESS                      =   0x0009002C;         // 589868
    public static final int ANM_BUTTON_ARROW_RIGHT_TRUE                      =   0x0009002D;         // 589869
    public static final int ANM_BUTTON_ARROW_RIGHT_FALSE                     =   0x0009002E;         // 589870
    public static final int PIXELDATA_103                                    =   0x0009002F;         // 589871
    public static final int PIXELDATA_102                                    =   0x00090030;         // 589872
    public static final int ANM_HIGHLIGHT_INGAME                             =   0x00090031;         // 589873
    public static final int ANM_BUTTON_ARROW_LEFT_FALSE                      =   0x00090032;         // 589874
    public static final int ANM_BUTTON_ARROW_RIGHT_PRESS                     =   0x00090033;         // 589875
    /**
     * The yes/no button states are split across groups. YES_FALSE, YES_TRUE and NO_TRUE are in
     * group 9, while NO_FALSE, YES_PRESS, NO_PRESS and the plain ANM_BUTTON_YES and ANM_BUTTON_NO
     * are in group 10 (0x000A). Neither the state nor the button gives a fixed offset.
     */
    public static final int ANM_BUTTON_YES_FALSE                             =   0x00090034;         // 589876
    public static final int ANM_BUTTON_YES_TRUE                              =   0x00090035;         // 589877
    public static final int PIXELDATA_101                                    =   0x00090036;         // 589878
    /**
     * Ends group 9 at low value 0x37 = 55.
     */
    public static final int ANM_BUTTON_NO_TRUE                               =   0x00090037;         // 589879
    /**
     * High half-word 0x000A is decimal 10: 10 * 65536 = 655360. This group runs to 0x000A005C and
     * holds 93 ids.
     */
    public static final int PIXELDATA_100                                    =   0x000A0000;         // 655360
    public static final int ANM_BUTTON_NO_FALSE                              =   0x000A0001;         // 655361
    public static final int ANM_BUTTON_YES_PRESS                             =   0x000A0002;         // 655362
    public static final int PIXELDATA_99                                     =   0x000A0003;         // 655363
    public static final int ANM_BUTTON_NO_PRESS                              =   0x000A0004;         // 655364
    public static final int PIXELDATA_98                                     =   0x000A0005;         // 655365
    public static final int ANM_CORRECT                                      =   0x000A0006;         // 655366
    public static final int PIXELDATA_97                                     =   0x000A0007;         // 655367
    public static final int ANM_FALSE                                        =   0x000A0008;         // 655368
    public static final int PIXELDATA_96                                     =   0x000A0009;         // 655369
    public static final int PIXELDATA_95                                     =   0x000A000A;         // 655370
    public static final int PIXELDATA_94                                     =   0x000A000B;         // 655371
    public static final int PIXELDATA_93                                     =   0x000A000C;         // 655372
    public static final int PIXELDATA_92                                     =   0x000A000D;         // 655373
    public static final int PIXELDATA_91                                     =   0x000A000E;         // 655374
    public static final int PIXELDATA_90                                     =   0x000A000F;         // 655375
    public static final int PIXELDATA_89                                     =   0x000A0010;         // 655376
    public static final int PIXELDATA_88                                     =   0x000A0011;         // 655377
    public static final int PIXELDATA_87                                     =   0x000A0012;         // 655378
    public static final int ANM_NUMBERS                                      =   0x000A0013;         // 655379
    public static final int PIXELDATA_86                                     =   0x000A0014;         // 655380
    public static final int ANM_HUD_FALSE                                    =   0x000A0015;         // 655381
    public static final int PIXELDATA_85                                     =   0x000A0016;         // 655382
    public static final int ANM_HUD_CORRECT                                  =   0x000A0017;         // 655383
    public static final int ANM_BIRD_RIGHT                                   =   0x000A0018;         // 655384
    public static final int PIXELDATA_84                                     =   0x000A0019;         // 655385
    public static final int PIXELDATA_83                                     =   0x000A001A;         // 655386
    public static final int PIXELDATA_82                                     =   0x000A001B;         // 655387
    public static final int PIXELDATA_81                                     =   0x000A001C;         // 655388
    public static final int ANM_BIRD_LEFT                                    =   0x000A001D;         // 655389
    public static final int PIXELDATA_80                                     =   0x000A001E;         // 655390
    public static final int PIXELDATA_79                                     =   0x000A001F;         // 655391
    public static final int PIXELDATA_78                                     =   0x000A0020;         // 655392
    public static final int PIXELDATA_77                                     =   0x000A0021;         // 655393
    public static final int PIXELDATA_76                                     =   0x000A0022;         // 655394
    public static final int PIXELDATA_75                                     =   0x000A0023;         // 655395
    public static final int PIXELDATA_74                                     =   0x000A0024;         // 655396
    public static final int PIXELDATA_73                                     =   0x000A0025;         // 655397
    public static final int PIXELDATA_72                                     =   0x000A0026;         // 655398
    public static final int PIXELDATA_71                                     =   0x000A0027;         // 655399
    public static final int ANM_BIG_NUMS                                     =   0x000A0028;         // 655400
    public static final int PIXELDATA_70                                     =   0x000A0029;         // 655401
    public static final int PIXELDATA_69                                     =   0x000A002A;         // 655402
    public static final int PIXELDATA_68                                     =   0x000A002B;         // 655403
    public static final int ANM_NOTE_FALSE                                   =   0x000A002C;         // 655404
    public static final int PIXELDATA_67                                     =   0x000A002D;         // 655405
    public static final int PIXELDATA_66                                     =   0x000A002E;         // 655406
    public static final int PIXELDATA_65                                     =   0x000A002F;         // 655407
    public static final int ANM_NOTE_CORRECT                                 =   0x000A0030;         // 655408
    public static final int PIXELDATA_64                                     =   0x000A0031;         // 655409
    public static final int PIXELDATA_63                                     =   0x000A0032;         // 655410
    public static final int PIXELDATA_62                                     =   0x000A0033;         // 655411
    public static final int ANM_NOTE                                         =   0x000A0034;         // 655412
    public static final int ANM_BUTTON_YES                                   =   0x000A0035;         // 655413
    public static final int PIXELDATA_61                                     =   0x000A0036;         // 655414
    public static final int ANM_BUTTON_NO                                    =   0x000A0037;         // 655415
    /**
     * Each fruit uses three consecutive values: the _DIFFERENCE entry, a PIXELDATA_ entry, then
     * the plain fruit. PEACH_DIFFERENCE is 0x38, PIXELDATA_60 is 0x39 and PEACH is 0x3A. The same
     * pattern repeats for LEMON, ORANGE, CHERRY, PEAR and APPLE, so across this run plain =
     * difference + 2. For example, APPLE is 0x000A0047 + 2 = 0x000A0049.
     */
    public static final int ANM_FRUIT07_PEACH_DIFFERENCE                     =   0x000A0038;         // 655416
    public static final int PIXELDATA_60                                     =   0x000A0039;         // 655417
    public static final int ANM_FRUIT07_PEACH                                =   0x000A003A;         // 655418
    public static final int ANM_FRUIT06_LEMON_DIFFERENCE                     =   0x000A003B;         // 655419
    public static final int PIXELDATA_59                                     =   0x000A003C;         // 655420
    public static final int ANM_FRUIT06_LEMON                                =   0x000A003D;         // 655421
    public static final int ANM_FRUIT05_ORANGE_DIFFERENCE                    =   0x000A003E;         // 655422
    public static final int PIXELDATA_58                                     =   0x000A003F;         // 655423
    public static final int ANM_FRUIT05_ORANGE                               =   0x000A0040;         // 655424
    public static final int ANM_FRUIT03_CHERRY_DIFFERENCE                    =   0x000A0041;         // 655425
    public static final int PIXELDATA_57                                     =   0x000A0042;         // 655426
    public static final int ANM_FRUIT03_CHERRY                               =   0x000A0043;         // 655427
    public static final int ANM_FRUIT02_PEAR_DIFFERENCE                      =   0x000A0044;         // 655428
    public static final int PIXELDATA_56                                     =   0x000A0045;         // 655429
    public static final int ANM_FRUIT02_PEAR                                 =   0x000A0046;         // 655430
    public static final int ANM_FRUIT01_APPLE_DIFFERENCE                     =   0x000A0047;         // 655431
    public static final int PIXELDATA_55                                     =   0x000A0048;         // 655432
    public static final int ANM_FRUIT01_APPLE                                =   0x000A0049;         // 655433
    public static final int PIXELDATA_54                                     =   0x000A004A;         // 655434
    public static final int PIXELDATA_53                                     =   0x000A004B;         // 655435
    public static final int ANM_TIMER_FULL                                   =   0x000A004C;         // 655436
    public static final int PIXELDATA_52                                     =   0x000A004D;         // 655437
    public static final int PIXELDATA_51                                     =   0x000A004E;         // 655438
    public static final int PIXELDATA_50                                     =   0x000A004F;         // 655439
    public static final int ANM_TIMER_EMPTY                                  =   0x000A0050;         // 655440
    public static final int PIXELDATA_49                                     =   0x000A0051;         // 655441
    public static final int PIXELDATA_48                                     =   0x000A0052;         // 655442
    public static final int ANM_TIMER_ICON                                   =   0x000A0053;         // 655443
    public static final int ANM_BUTTON_ARROW_RIGHT                           =   0x000A0054;         // 655444
    public static final int PIXELDATA_47                                     =   0x000A0055;         // 655445
    /**
     * The numbered notebook animations cross four groups. NOTEBOOK15 to 12 are in group 10,
     * NOTEBOOK11 to 6 in group 11, NOTEBOOK5 to 1 and the unnumbered ANM_NOTEBOOK in group 12, and
     * NOTEBOOK0 in group 13. Within a group they step by two, but across a boundary they jump:
     * NOTEBOOK12 is 655452 while NOTEBOOK11 is 720897.
     */
    public static final int ANM_NOTEBOOK15                                   =   0x000A0056;         // 655446
    public static final int PIXELDATA_46                                     =   0x000A0057;         // 655447
    public static final int ANM_NOTEBOOK14                                   =   0x000A0058;         // 655448
    public static final int PIXELDATA_45                                     =   0x000A0059;         // 655449
    public static final int ANM_NOTEBOOK13                                   =   0x000A005A;         // 655450
    public static final int PIXELDATA_44                                     =   0x000A005B;         // 655451
    /**
     * Ends group 10 at low value 0x5C = 92.
     */
    public static final int ANM_NOTEBOOK12                                   =   0x000A005C;         // 655452
    /**
     * 11 * 65536 = 720896. Groups 11 and 12 each hold twelve ids, low values 0 through 11.
     */
    public static final int PIXELDATA_43                                     =   0x000B0000;         // 720896
    public static final int ANM_NOTEBOOK11                                   =   0x000B0001;         // 720897
    public static final int PIXELDATA_42                                     =   0x000B0002;         // 720898
    public static final int ANM_NOTEBOOK10                                   =   0x000B0003;         // 720899
    public static final int PIXELDATA_41                                     =   0x000B0004;         // 720900
    public static final int ANM_NOTEBOOK9                                    =   0x000B0005;         // 720901
    public static final int PIXELDATA_40                                     =   0x000B0006;         // 720902
    public static final int ANM_NOTEBOOK8                                    =   0x000B0007;         // 720903
    public static final int PIXELDATA_39                                     =   0x000B0008;         // 720904
    public static final int ANM_NOTEBOOK7                                    =   0x000B0009;         // 720905
    public static final int PIXELDATA_38                                     =   0x000B000A;         // 720906
    public static final int ANM_NOTEBOOK6                                    =   0x000B000B;         // 720907
    /**
     * 12 * 65536 = 786432. As in group 11, the named notebook entries sit at odd low values and
     * PIXELDATA_ entries at even ones.
     */
    public static final int PIXELDATA_37                                     =   0x000C0000;         // 786432
    public static final int ANM_NOTEBOOK5                                    =   0x000C0001;         // 786433
    public static final int PIXELDATA_36                                     =   0x000C0002;         // 786434
    public static final int ANM_NOTEBOOK4                                    =   0x000C0003;         // 786435
    public static final int PIXELDATA_35                                     =   0x000C0004;         // 786436
    public static final int ANM_NOTEBOOK3                                    =   0x000C0005;         // 786437
    public static final int PIXELDATA_34                                     =   0x000C0006;         // 786438
    public static final int ANM_NOTEBOOK2                                    =   0x000C0007;         // 786439
    public static final int PIXELDATA_33                                     =   0x000C0008;         // 786440
    public static final int ANM_NOTEBOOK1                                    =   0x000C0009;         // 786441
    public static final int PIXELDATA_32                                     =   0x000C000A;         // 786442
    /**
     * The unnumbered ANM_NOTEBOOK closes group 12 at 0x000C000B, after NOTEBOOK1 and before
     * NOTEBOOK0. Its value does not extend the numbered sequence in either direction.
     */
    public static final int ANM_NOTEBOOK                                     =   0x000C000B;         // 786443
    /**
     * 13 * 65536 = 851968. Group 13 runs to 0x000D000C and holds 13 ids.
     */
    public static final int PIXELDATA_31                                     =   0x000D0000;         // 851968
    public static final int ANM_NOTEBOOK0                                    =   0x000D0001;         // 851969
    public static final int PIXELDATA_30                                     =   0x000D0002;         // 851970
    public static final int PIXELDATA_29                                     =   0x000D0003;         // 851971
    public static final int PIXELDATA_28                                     =   0x000D0004;         // 851972
    public static final int SPR_ICONS_BAR                                    =   0x000D0005;         // 851973
    /**
     * The book piece animations and their colour and select variants are spread over groups 13 and
     * 14 in no colour order. ANM_BOOK_LEFT is 0x000D000A, LEFT_RED is 0x000E0003, LEFT_BLUE is
     * 0x000E0004, LEFT_GREEN is 0x000E0006 and LEFT_SELECT is 0x000E000F. Each variant must be
     * referred to by its own name.
     */
    public static final int ANM_BOOK_RIGHT_BLUE                              =   0x000D0006;         // 851974
    public static final int ANM_BOOK_MIDDLE_RED                              =   0x000D0007;         // 851975
    public static final int ANM_BOOK_RIGHT_RED                               =   0x000D0008;         // 851976
    public static final int ANM_BOOK_MIDDLE                                  =   0x000D0009;         // 851977
    public static final int ANM_BOOK_LEFT                                    =   0x000D000A;         // 851978
    public static final int ANM_BOOK_RIGHT_GREEN                             =   0x000D000B;         // 851979
    public static final int ANM_BOOK_MIDDLE_GREEN                            =   0x000D000C;         // 851980
    /**
     * 14 * 65536 = 917504. Group 14 is the last group, running to 0x000E0040 with 65 ids.
     */
    public static final int PIXELDATA_27                                     =   0x000E0000;         // 917504
    public static final int PIXELDATA_26                                     =   0x000E0001;         // 917505
    public static final int ANM_BOOK_RIGHT_SELECT                            =   0x000E0002;         // 917506
    public static final int ANM_BOOK_LEFT_RED                                =   0x000E0003;         // 917507
    public static final int ANM_BOOK_LEFT_BLUE                               =   0x000E0004;         // 917508
    public static final int PIXELDATA_25                                     =   0x000E0005;         // 917509
    public static final int ANM_BOOK_LEFT_GREEN                              =   0x000E0006;         // 917510
    public static final int PIXELDATA_24                                     =   0x000E0007;         // 917511
    public static final int ANM_BOOK_MIDDLE_BLUE                             =   0x000E0008;         // 917512
    public static final int PIXELDATA_23                                     =   0x000E0009;         // 917513
    public static final int ANM_BOOK_RIGHT                                   =   0x000E000A;         // 917514
    public static final int PIXELDATA_22                                     =   0x000E000B;         // 917515
    public static final int SPR_TITLE_BAR_SMALL                              =   0x000E000C;         // 917516
    public static final int PIXELDATA_21                                     =   0x000E000D;         // 917517
    public static final int PIXELDATA_20                                     =   0x000E000E;         // 917518
    public static final int ANM_BOOK_LEFT_SELECT                             =   0x000E000F;         // 917519
    public static final int PIXELDATA_19                                     =   0x000E0010;         // 917520
    public static final int PIXELDATA_18                                     =   0x000E0011;         // 917521
    public static final int ANM_BOOK_MIDDLE_SELECT                           =   0x000E0012;         // 917522
    public static final int PIXELDATA_17                                     =   0x000E0013;         // 917523
    public static final int SPR_TITLE_BAR_BIG                                =   0x000E0014;         // 917524
    public static final int PIXELDATA_16                                     =   0x000E0015;         // 917525
    public static final int SPR_LOCKED_ICON                                  =   0x000E0016;         // 917526
    public static final int PIXELDATA_15                                     =   0x000E0017;         // 917527
    public static final int PIXELDATA_14                                     =   0x000E0018;         // 917528
    public static final int ANM_BUTTON_ARROW_LEFT                            =   0x000E0019;         // 917529
    /**
     * LEFT and RIGHT scroll arrows each have a plain and a _CLICK form. UP and DOWN also have a
     * _PRESSED form. Together they fill low values 0x1A through 0x25 with two PIXELDATA_ entries
     * among them, and the order of click and plain forms differs between directions.
     */
    public static final int ANM_MENU_SCROLL_ARROW_RIGHT_CLICK                =   0x000E001A;         // 917530
    public static final int ANM_MENU_SCROLL_ARROW_RIGHT                      =   0x000E001B;         // 917531
    public static final int ANM_MENU_SCROLL_ARROW_LEFT_CLICK                 =   0x000E001C;         // 917532
    public static final int PIXELDATA_13                                     =   0x000E001D;         // 917533
    public static final int ANM_MENU_SCROLL_ARROW_LEFT                       =   0x000E001E;         // 917534
    public static final int ANM_MENU_SCROLL_ARROW_DOWN_CLICK                 =   0x000E001F;         // 917535
    public static final int ANM_MENU_SCROLL_ARROW_DOWN_PRESSED               =   0x000E0020;         // 917536
    public static final int ANM_MENU_SCROLL_ARROW_DOWN                       =   0x000E0021;         // 917537
    public static final int ANM_MENU_SCROLL_ARROW_UP_CLICK                   =   0x000E0022;         // 917538
    public static final int ANM_MENU_SCROLL_ARROW_UP_PRESSED                 =   0x000E0023;         // 917539
    public static final int PIXELDATA_12                                     =   0x000E0024;         // 917540
    public static final int ANM_MENU_SCROLL_ARROW_UP                         =   0x000E0025;         // 917541
    /**
     * The on/off menu icon pairs are not adjacent. MUSIC is 0x000E0026 with MUSIC_OFF at
     * 0x000E0034, and VIBRATION is 0x000E0031 with VIBRATION_OFF at 0x000E0027. An off icon cannot
     * be found by adding one to its on icon.
     */
    public static final int SPR_MENU_ICON_MUSIC                              =   0x000E0026;         // 917542
    public static final int SPR_MENU_ICON_VIBRATION_OFF                      =   0x000E0027;         // 917543
    public static final int PIXELDATA_11                                     =   0x000E0028;         // 917544
    public static final int SPR_MENU_ICON_ABOUT                              =   0x000E0029;         // 917545
    public static final int PIXELDATA_10                                     =   0x000E002A;         // 917546
    public static final int SPR_MENU_ICON_SETTINGS                           =   0x000E002B;         // 917547
    public static final int PIXELDATA_9                                      =   0x000E002C;         // 917548
    public static final int SPR_MENU_ICON_PLAY                               =   0x000E002D;         // 917549
    public static final int PIXELDATA_8                                      =   0x000E002E;         // 917550
    public static final int SPR_MENU_ICON_MOBILE_LEAGUE                      =   0x000E002F;         // 917551
    public static final int PIXELDATA_7                                      =   0x000E0030;         // 917552
    public static final int SPR_MENU_ICON_VIBRATION                          =   0x000E0031;         // 917553
    public static final int PIXELDATA_6                                      =   0x000E0032;         // 917554
    public static final int PIXELDATA_5                                      =   0x000E0033;         // 917555
    public static final int SPR_MENU_ICON_MUSIC_OFF                          =   0x000E0034;         // 917556
    public static final int PIXELDATA_4                                      =   0x000E0035;         // 917557
    public static final int SPR_MENU_ICON_LANGUAGE                           =   0x000E0036;         // 917558
    public static final int PIXELDATA_3                                      =   0x000E0037;         // 917559
    public static final int SPR_MENU_ICON_INSTRUCTIONS                       =   0x000E0038;         // 917560
    public static final int PIXELDATA_2                                      =   0x000E0039;         // 917561
    /**
     * Three IMG_ names take positive values at low values 0x3A, 0x3C and 0x3E of the last group,
     * while the two IMG_ names near the top are -1. The prefix alone does not tell whether an
     * entry holds a real id.
     */
    public static final int IMG_SOFTKEY_ICON                                 =   0x000E003A;         // 917562
    public static final int PIXELDATA_1                                      =   0x000E003B;         // 917563
    public static final int IMG_DCHOC_SPLASH                                 =   0x000E003C;         // 917564
    public static final int PIXELDATA_0                                      =   0x000E003D;         // 917565
    public static final int IMG_SOUND_ICON                                   =   0x000E003E;         // 917566
    public static final int RID_SOFTKEYS                                     =   0x000E003F;         // 917567
    /**
     * Largest id in the file: 14 * 65536 + 64 = 917568. An entry appended after it with the same
     * numbering would take 0x000E0041.
     */
    public static final int RID_LOCALIZATION_MAPPING                         =   0x000E0040;         // 917568


    /**
     * Written as the literal 0x312 = 3 * 256 + 16 + 2 = 786 rather than computed from the ids
     * above. It is far below every positive id, the smallest of which is 65536. Used as an upper
     * limit on id values, it would reject every real id; it is not a bound on them.
     */
    public static final int NUMBER_OF_RESOURCES                              =   0x00000312;         // 786
    /**
     * The literal 16, also not derived from any list in this interface. The compiler does not
     * check it against the IMG_ names or any other prefix, so only a manual edit changes it.
     */
    public static final int NUMBER_OF_IMAGES                                 =   0x00000010;         // 16
    
    /**
     * A one-character String constant. As a compile-time constant it is inlined into each class
     * that uses it, like the ints, so a new value only reaches classes that are recompiled.
     */
    public static final String RESOURCE_BINARY_FILE                          =   "r";
	/**
	 * A false compile-time constant. An if statement that tests it still compiles, but the guarded
	 * block never runs, and a Java compiler may leave it out of the class file altogether. Code
	 * under it takes effect only after the value is changed and callers are recompiled.
	 */
	public static final boolean USE_UNPACKED_RESOURCES                       =    false;
	/**
	 * A boolean, so it can only select between two cases. Because it is true, an if (PIXEL_FORMAT)
	 * branch always runs and its else branch never does, under the same recompile rule as the
	 * switch above.
	 */
	public static final boolean PIXEL_FORMAT                                 =    true;


/*-----------------------------------------------RESOURCE_IDs_ENDS-----------------------------------------------*/
}

/*
 * Collects every text id the game can ask for and checks each has a non-empty text in languages 0
 * and 1, then plays the quiz in both languages to check answers that are computed from texts. Ids
 * come from regular-expression scans of the Java sources of classes on the classpath, from id
 * tables in static fields, and from ApplicationControl's flow and soft-key data. The quiz test
 * keeps drawing questions until all 25 kinds and enough of questions 9 and 15 have been seen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The text table (issue 7): every text the program asks for exists in English and French, and the quiz's computed answers hold in both. */
public class TextsTest {
    static GameEngine engine;

    @BeforeClass
    public static void startEmulator() throws Exception {
        engine = Games.start();
    }

    @Test
    public void everyTextIdTheProgramAsksForExistsInBothLanguages() throws Exception {
        Set<Integer> ids = new TreeSet<>();
        // literal ids in the compiled sources: getText arguments (and literals given to a variable passed to it),
        // createTextBox's text id, "...Ids[] = {...}" tables
        for (String dir : new String[] { "src/main/java", "stubs" })
            for (File f : new File(dir).listFiles((d, n) -> n.endsWith(".java") && compiled(n.substring(0, n.length() - 5)))) {
                // Comments are stripped first so ids in commented-out code are not counted; (?s)
                // lets a block comment span lines.
                String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replaceAll("(?s)/\\*.*?\\*/|//[^\n]*", "");
                // Every number inside getText's parentheses is taken; when the argument is one
                // identifier, each "identifier = digits;" in the same file is added too, so
                // getText(id) with "id = 42;" adds 42.
                for (Matcher m = Pattern.compile("getText\\s*\\(([^()]*)\\)").matcher(s); m.find();) {
                    numbers(m.group(1), ids);
                    if (m.group(1).trim().matches("[A-Za-z_]\\w*"))
                        for (Matcher v = Pattern.compile("\\b" + m.group(1).trim() + "\\s*=\\s*(\\d+)\\s*;").matcher(s); v.find();)
                            ids.add(Integer.valueOf(v.group(1)));
                }
                // Group 1 is createTextBox's second argument after an optionally negative first
                // one, group 2 the contents of a "...Ids[] = {...}" table; each match sets only
                // one of them.
                for (Matcher m = Pattern.compile("createTextBox\\s*\\(\\s*-?\\d+\\s*,\\s*(\\d+)|Ids\\s*\\[\\]\\s*=\\s*\\{([^}]*)\\}").matcher(s); m.find();)
                    numbers(m.group(1) != null ? m.group(1) : m.group(2), ids);
            }
        // the id tables the program holds
        for (int[] table : new int[][] { GameEngine.MINIGAME_NAMES, GameEngine.TITLES_ID, GameEngine.ACHIEVEMENTS_NAMES,
                GameEngine.MINIINSTRUCTIONS_ID, GameEngine.INSTRUCTIONS_ID, MiniWord.wordTextIds,
                (int[]) Emu.field(StupidTest.class, "ST_COUNTRY"), (int[]) Emu.field(StupidTest.class, "ST_CATEGORIES_ANIMALS"),
                (int[]) Emu.field(StupidTest.class, "ST_CATEGORIES_INSECTS") })
            for (int id : table) ids.add(id);
        int[] figures = (int[]) Emu.field(StupidTest.class, "ST_FIGURES"); // text ids, then their images
        for (int i = 0; i < figures.length / 2; i++) ids.add(figures[i]);
        // One color word per ink color, at consecutive ids from COLOR_WORDS_ID.
        for (int i = 0; i < ((int[]) Emu.field(MiniStroop.class, "INK_COLORS")).length; i++)
            ids.add((Integer) Emu.field(MiniStroop.class, "COLOR_WORDS_ID") + i);
        // the flow (switch labels, menu titles, item labels) and the soft-key labels, as ApplicationControl reads them
        short[] flow = (short[]) Emu.field(Emu.app(), "mFlow");
        ids.add((int) flow[0]);
        ids.add((int) flow[1]);
        for (int p : (int[]) Emu.field(Emu.app(), "mStateStart")) {
            if (flow[p + flowField("LAYOUT")] < 0) continue;
            ids.add((int) flow[p + flowField("TITLE")]);
            for (int i = 0; i < flow[p + flowField("RECORD_COUNT")]; i++)
                ids.add((int) flow[p + flowField("RECORDS") + i * flowField("RECORD_SIZE") + 2]);
        }
        // readShorts is private and static, so it is called by reflection with a null receiver;
        // the soft-key data comes in groups of three shorts with the text id second.
        Method readShorts = ApplicationControl.class.getDeclaredMethod("readShorts", int.class);
        readShorts.setAccessible(true);
        short[] keys = (short[]) readShorts.invoke(null, ResourceIDs.RID_SOFTKEYS);
        for (int i = 0; i < keys.length; i += 3) ids.add((int) keys[i + 1]);
        // -1 marks no title, not a text.
        ids.remove(-1); // no title

        // On the UI thread each language is set in turn, null or empty texts are listed as
        // "l<lang> <id>", and the language selected before is set back.
        List<String> missing = Emu.onUi(() -> {
            List<String> lacking = new ArrayList<>();
            int selected = Toolkit.getSelectedLanguageIndex();
            for (int lang = 0; lang < 2; lang++) {
                Toolkit.setLanguage(lang);
                for (int id : ids)
                    if (Toolkit.getText(id) == null || Toolkit.getText(id).isEmpty()) lacking.add("l" + lang + " " + id);
            }
            Toolkit.setLanguage(selected);
            return lacking;
        });
        // Over 300 ids guards against a scan that found nothing; comparing with "[]" prints every
        // missing id on failure.
        assertTrue(ids.size() > 300);
        assertEquals("texts missing of the " + ids.size() + " asked for", "[]", missing.toString());
    }

    /**
     * Questions 9 (count a letter in the picture, the question and the title 173) and 15 (a given letter of a given word of
     * 220 / 221) take their answers from the texts; every quiz text is shown in both languages.
     */
    @Test
    public void quizAnswersComputedFromItsTextsHoldInBothLanguages() throws Exception {
        int[][] pictureCounts = (int[][]) Emu.field(StupidTest.class, "ST_CHARACTERS"); // rows W, A, O; columns picture frames
        for (int lang = 0; lang < 2; lang++) {
            final int language = lang;
            Games.onUi(() -> {
                Toolkit.setLanguage(language);
                MiniGame quiz = Games.play(engine, 12, 2);
                Set<Integer> kinds = new TreeSet<>();
                Map<String, Integer> seen = new HashMap<>(); // letters of question 9, texts of question 15
                // The language seeds the generator so each run repeats, and 0 to 30 rnd(2) draws
                // between questions shift the random sequence so different questions come up.
                Random between = new Random(language);
                for (int n = 0; n < 4000 && !(kinds.size() == 25 && enough(seen)); n++) {
                    if (n > 0) {
                        for (int k = between.nextInt(31); k > 0; k--) MiniGame.rnd(2); // draws the running game makes between questions
                        quiz.initNextQuestion();
                    }
                    int kind = quiz.mLastQuestions[(quiz.mLastQuestionsIndex + 5) % 6];
                    kinds.add(kind);
                    MenuObject box = (MenuObject) Emu.field(quiz, "mQuestionBox");
                    String title = String.join(" ", (String[]) Emu.field(box, "captionLines"));
                    String[][] lines = (String[][]) Emu.field(box, "itemLines");
                    List<String> shown = new ArrayList<>();
                    for (String[] item : lines) if (item != null) shown.add(String.join(" ", item).replaceAll("\\s+", " ").trim());
                    String where = "l" + language + " question " + kind + ": " + title + " | " + shown;
                    // Each question needs a non-blank title, at least one shown item, no "null"
                    // and no empty item.
                    assertTrue(where, title.trim().length() > 0 && !shown.isEmpty() && !(title + shown).contains("null") && !shown.contains(""));
                    String q = shown.get(0);
                    if (kind == 9) {
                        String template = Toolkit.getText(210);
                        // The letter is read where %U sits in template 210, and the whole question
                        // must equal the template with that letter.
                        String letter = q.substring(template.indexOf("%U"), template.indexOf("%U") + 1);
                        assertEquals(where, template.replace("%U", letter).replaceAll("\\s+", " "), q);
                        // The row is the letter's place in "WAO"; letters in the question and
                        // title add to the picture's count, and every frame's total must be at
                        // most 9 so one digit key answers it, e.g. 4 in the picture plus 2 in the
                        // texts expects '6'.
                        int row = "WAO".indexOf(letter), inTexts = count(letter, q) + count(letter, title);
                        assertTrue(where, row >= 0 && title.contains(Toolkit.getText(173)));
                        for (int frame = 0; frame < 4; frame++)
                            assertTrue(where + " frame " + frame + ": " + (pictureCounts[row][frame] + inTexts) + " letters", pictureCounts[row][frame] + inTexts <= 9);
                        int frame = ((SpriteObject) Emu.field(quiz, "mImage")).getCurrentFrameIndex();
                        assertEquals(where + " frame " + frame, 0, quiz.isCorrectAnswer('0' + pictureCounts[row][frame] + inTexts));
                        seen.merge(letter, 1, Integer::sum);
                    } else if (kind == 15) {
                        // The question is matched to text 220 or else 221, whitespace collapsed on
                        // both sides.
                        int text = q.equals(Toolkit.getText(220).replaceAll("\\s+", " ")) ? 220 : 221;
                        assertEquals(where, Toolkit.getText(text).replaceAll("\\s+", " "), q);
                        // 220 asks for the third letter of its fifth word, 221 for the second letter of its seventh word
                        String word = Toolkit.getText(text).split(" ")[text == 220 ? 4 : 6];
                        int at = text == 220 ? 2 : 1;
                        assertTrue(where + ": no letter " + (at + 1) + " in " + word, word.length() > at && Character.isLetter(word.charAt(at)));
                        String right = word.substring(at, at + 1);
                        int rights = 0;
                        // Each option's text follows its first colon; exactly one of options 1 to
                        // 3 must be judged right and equal the expected letter, the others
                        // differing from it ignoring case.
                        for (int k = 1; k <= 3; k++) {
                            String option = shown.get(k).substring(shown.get(k).indexOf(':') + 1).trim();
                            if (quiz.isCorrectAnswer('0' + k) == 0) {
                                rights++;
                                assertEquals(where, right, option);
                            } else assertNotEquals(where, right.toLowerCase(), option.toLowerCase());
                        }
                        assertEquals(where, 1, rights);
                        seen.merge("" + text, 1, Integer::sum);
                    }
                }
                assertEquals("l" + language + " kinds asked", 25, kinds.size());
                assertTrue("l" + language + " letters W, A, O and texts 220, 221 (30 times each) asked: " + seen, enough(seen));
            });
        }
    }

    /**
     * Five keys means W, A and O each seen and both texts seen, each text at least 30 times; the
     * letters need only appear once.
     */
    static boolean enough(Map<String, Integer> seen) {
        return seen.size() == 5 && Math.min(seen.get("220"), seen.get("221")) >= 30;
    }

    /**
     * Loads without initializing, so a source file whose class is not on the test classpath is
     * left out of the scan.
     */
    static boolean compiled(String className) {
        try {
            Class.forName(className, false, TextsTest.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * \b keeps digits inside identifiers such as x2 from being taken.
     */
    static void numbers(String s, Set<Integer> ids) {
        for (Matcher m = Pattern.compile("\\b\\d+\\b").matcher(s); m.find();) ids.add(Integer.valueOf(m.group()));
    }

    /**
     * Reads an ApplicationControl constant used as a field offset within the flow data.
     */
    static int flowField(String name) {
        return (Integer) Emu.field(ApplicationControl.class, name);
    }

    /**
     * Counts both cases by the length removed: "Wow" with "w" gives 3 − 1 = 2.
     */
    static int count(String letter, String s) {
        return s.length() - s.replace(letter.toUpperCase(), "").replace(letter.toLowerCase(), "").length();
    }
}

/*
 * Plays the quiz started by Games.play(engine, 12, 2) on the UI thread, reading its private
 * mAnswer and mControlType fields to build a right and a wrong key. One test draws questions until
 * all 25 kinds are seen, the other answers 15 questions and steps the game to its results.
 */
import static org.junit.Assert.assertEquals;

import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The quiz's 25 question kinds: each one's right option is judged right and another option wrong. */
public class StupidTestKindsTest {
    static GameEngine engine;

    @BeforeClass
    public static void startEmulator() throws Exception {
        engine = Games.start();
    }

    @Test
    public void eachKindJudgesItsRightOptionRightAndAnotherWrong() throws Exception {
        Games.onUi(() -> {
            MiniGame quiz = Games.play(engine, 12, 2);
            Set<Integer> kinds = new TreeSet<>();
            for (int i = 0; i < 1000 && kinds.size() < 25; i++) {
                // (mLastQuestionsIndex + 5) % 6 reads the slot just before the index in the
                // six-slot ring, the kind now shown; index 0 reads slot 5.
                int kind = quiz.mLastQuestions[(quiz.mLastQuestionsIndex + 5) % 6];
                int answer = Games.intField(quiz, "mAnswer");
                int right, wrong;
                switch (Games.intField(quiz, "mControlType")) {
                case 0: // yes '4' / no '6'
                    // '4' is 52 and '6' is 54, so 106 minus one gives the other; answer 0 maps to
                    // '4'. For options, answer % 3 + 1 is a different option, answer 3 giving '1'.
                    // For digits, the next digit modulo 10 is wrong, 9 giving '0'.
                    right = answer == 0 ? 52 : 54;
                    wrong = 106 - right;
                    break;
                case 1: // options '1'..'3'
                    right = '0' + answer;
                    wrong = '1' + answer % 3;
                    break;
                default: // a digit
                    right = '0' + answer;
                    wrong = '0' + (answer + 1) % 10;
                }
                // isCorrectAnswer gives 0 for a right key and 1 for a wrong one.
                assertEquals("kind " + kind + ", answer " + answer, 0, quiz.isCorrectAnswer(right));
                assertEquals("kind " + kind + ", answer " + answer, 1, quiz.isCorrectAnswer(wrong));
                kinds.add(kind);
                quiz.initNextQuestion();
            }
            assertEquals("kinds asked", 25, kinds.size());
        });
    }

    @Test
    public void fifteenAnswersEndTheQuiz() throws Exception {
        Games.onUi(() -> {
            MiniGame quiz = Games.play(engine, 12, 2);
            for (int i = 0; i < 15; i++) {
                Games.toState(quiz, MiniGame.STATE_GAME);
                int answer = Games.intField(quiz, "mAnswer");
                int key = Games.intField(quiz, "mControlType") == 0 ? (answer == 0 ? 52 : 54) : '0' + answer;
                assertEquals("question " + (i + 1), 0, Games.answer(quiz, key));
            }
            Games.toState(quiz, MiniGame.STATE_TIME_OUT);
            Games.toState(quiz, MiniGame.STATE_RESULTS);
            assertEquals(15, quiz.mCorrectAnswers);
        });
    }
}

// Generated from Drcql.g4 by ANTLR 4.5.3
package prototype.grammar;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.*;
import org.antlr.v4.runtime.atn.*;
import org.antlr.v4.runtime.dfa.DFA;
import org.antlr.v4.runtime.misc.*;

/**
 * Splits a character stream into tokens for DrcqlParser: forty-seven fixed keyword and punctuation
 * tokens, plus ID, CONSTANT and WS. Recognition is table-driven. The serialized state machine in
 * _serializedATN is deserialized once into _ATN, and each instance's LexerATNSimulator walks it,
 * caching decisions in the class-wide _decisionToDFA array and _sharedContextCache. The only
 * custom code that runs while lexing is CONSTANT_action, reached through action(), which trims the
 * matched CONSTANT text before the token is emitted. The token numbering here must stay identical
 * to DrcqlParser's constants, because the parser matches on these numbers.
 */
@SuppressWarnings({"all", "warnings", "unchecked", "unused", "cast"})
public class DrcqlLexer extends Lexer {
	static { RuntimeMetaData.checkVersion("4.5.3", RuntimeMetaData.VERSION); }

	// One DFA per decision point in _ATN, which the simulator fills as it predicts. The field is
	// static, so every lexer instance shares the predictions learned on earlier input. The array
	// is allocated in the static block at the end of the class, after _ATN exists.
	protected static final DFA[] _decisionToDFA;
	// Class-wide prediction-context cache that each simulator receives together with
	// _decisionToDFA.
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	// Token type numbers. T__n has the value n + 1, and its spelling is the entry at the same
	// index in _LITERAL_NAMES: T__0 (1) is 'AS', T__23 (24) is '(' and T__46 (47) is '='. ID,
	// CONSTANT and WS have no fixed spelling and are named only in _SYMBOLIC_NAMES. No token here
	// has type 0.
	public static final int
		T__0=1, T__1=2, T__2=3, T__3=4, T__4=5, T__5=6, T__6=7, T__7=8, T__8=9, 
		T__9=10, T__10=11, T__11=12, T__12=13, T__13=14, T__14=15, T__15=16, T__16=17, 
		T__17=18, T__18=19, T__19=20, T__20=21, T__21=22, T__22=23, T__23=24, 
		T__24=25, T__25=26, T__26=27, T__27=28, T__28=29, T__29=30, T__30=31, 
		T__31=32, T__32=33, T__33=34, T__34=35, T__35=36, T__36=37, T__37=38, 
		T__38=39, T__39=40, T__40=41, T__41=42, T__42=43, T__43=44, T__44=45, 
		T__45=46, T__46=47, ID=48, CONSTANT=49, WS=50;
	// Only one mode is declared, so every rule is matched in DEFAULT_MODE.
	public static String[] modeNames = {
		"DEFAULT_MODE"
	};

	// Lexer rule names, indexed by rule index. The rule index is one less than the token type, so
	// index 48 is CONSTANT (token type 49); action() dispatches on that index.
	public static final String[] ruleNames = {
		"T__0", "T__1", "T__2", "T__3", "T__4", "T__5", "T__6", "T__7", "T__8", 
		"T__9", "T__10", "T__11", "T__12", "T__13", "T__14", "T__15", "T__16", 
		"T__17", "T__18", "T__19", "T__20", "T__21", "T__22", "T__23", "T__24", 
		"T__25", "T__26", "T__27", "T__28", "T__29", "T__30", "T__31", "T__32", 
		"T__33", "T__34", "T__35", "T__36", "T__37", "T__38", "T__39", "T__40", 
		"T__41", "T__42", "T__43", "T__44", "T__45", "T__46", "ID", "CONSTANT", 
		"WS"
	};

	// Quoted spellings indexed by token type, which VOCABULARY uses for token names and error
	// messages. Entry 0 is null because no token has type 0.
	private static final String[] _LITERAL_NAMES = {
		null, "'AS'", "':'", "'INSERT'", "'IN'", "'DELETE'", "'FROM'", "'['", 
		"']'", "','", "'ADD'", "'USER'", "'GRANT'", "'TO'", "'GRANT*'", "'REVOKE'", 
		"'SELECT'", "'ON'", "'CREATE'", "'VIEW'", "'TRIGGER'", "'OWNER'", "'INVOKER'", 
		"'TABLE'", "'('", "')'", "'WITH'", "'PRIMARY'", "'KEY'", "'UNIQUE'", "'FOREIGN'", 
		"'REFERENCES'", "'OF'", "'WHEN'", "'DO'", "'AFTER'", "'{'", "'|'", "'}'", 
		"'FALSE'", "'TRUE'", "'EXISTS'", "'FORALL'", "'.'", "'NOT'", "'AND'", 
		"'OR'", "'='"
	};
	// Symbolic names indexed by token type. Only types 48 to 50 have one; the keyword tokens are
	// named by their literal spelling instead.
	private static final String[] _SYMBOLIC_NAMES = {
		null, null, null, null, null, null, null, null, null, null, null, null, 
		null, null, null, null, null, null, null, null, null, null, null, null, 
		null, null, null, null, null, null, null, null, null, null, null, null, 
		null, null, null, null, null, null, null, null, null, null, null, null, 
		"ID", "CONSTANT", "WS"
	};
	// Joins both arrays, so a token type resolves to its literal spelling, its symbolic name or a
	// display name.
	public static final Vocabulary VOCABULARY = new VocabularyImpl(_LITERAL_NAMES, _SYMBOLIC_NAMES);

	/**
	 * @deprecated Use {@link #VOCABULARY} instead.
	 */
	@Deprecated
	public static final String[] tokenNames;
	static {
		// One name per token type from 0 to 50. The array is sized from _SYMBOLIC_NAMES (51
		// entries) because _LITERAL_NAMES stops at type 47. VocabularyImpl returns null for an
		// index past the end of an array, and the fallbacks below cover that case.
		tokenNames = new String[_SYMBOLIC_NAMES.length];
		for (int i = 0; i < tokenNames.length; i++) {
			// The quoted literal comes first: index 1 gives 'AS'. For indexes 48 to 50 there is no
			// literal, so the symbolic name ID, CONSTANT or WS is used.
			tokenNames[i] = VOCABULARY.getLiteralName(i);
			if (tokenNames[i] == null) {
				tokenNames[i] = VOCABULARY.getSymbolicName(i);
			}

			// Only index 0 has neither name, so it alone becomes <INVALID>.
			if (tokenNames[i] == null) {
				tokenNames[i] = "<INVALID>";
			}
		}
	}

	@Override
	@Deprecated
	public String[] getTokenNames() {
		// Returns the static array itself, not a copy, so a write by a caller would change the
		// names seen by every lexer.
		return tokenNames;
	}

	@Override

	public Vocabulary getVocabulary() {
		return VOCABULARY;
	}


	// Each lexer gets its own simulator, but the DFA array and context cache it receives are the
	// static ones, so prediction state is shared across instances.
	public DrcqlLexer(CharStream input) {
		super(input);
		_interp = new LexerATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	// These getters hand the static tables to the runtime, which uses them for error messages,
	// vocabulary lookups and ATN-driven matching.
	@Override
	public String getGrammarFileName() { return "Drcql.g4"; }

	@Override
	public String[] getRuleNames() { return ruleNames; }

	@Override
	public String getSerializedATN() { return _serializedATN; }

	@Override
	public String[] getModeNames() { return modeNames; }

	@Override
	public ATN getATN() { return _ATN; }

	// The runtime calls this when a lexer rule with an embedded action has matched. ruleIndex is a
	// position in ruleNames, and only 48 (CONSTANT) has an action. Tokens from any other rule keep
	// their matched text unchanged.
	@Override
	public void action(RuleContext _localctx, int ruleIndex, int actionIndex) {
		switch (ruleIndex) {
		case 48:
			CONSTANT_action((RuleContext)_localctx, actionIndex);
			break;
		}
	}
	// Runs CONSTANT's single action (actionIndex 0) after the rule has matched and before the
	// token is built, so the shortened text is the text the token carries.
	private void CONSTANT_action(RuleContext _localctx, int actionIndex) {
		switch (actionIndex) {
		case 0:
			 // Replaces the token text with the match minus its first and last characters. A
			 // 6-character match keeps characters 1 to 4, and a 2-character match becomes the
			 // empty string. The step relies on the match being at least two characters long.
			 setText(getText().substring(1, getText().length() - 1)); 
			break;
		}
	}

	// The lexer's state machine in the runtime's serialized form. It is read only by the
	// deserializer below, and it must stay consistent with ruleNames, the token constants and the
	// action indexes that action() switches on.
	public static final String _serializedATN =
		"\3\u0430\ud6d1\u8206\uad2d\u4417\uaef1\u8d80\uaadd\2\64\u0160\b\1\4\2"+
		"\t\2\4\3\t\3\4\4\t\4\4\5\t\5\4\6\t\6\4\7\t\7\4\b\t\b\4\t\t\t\4\n\t\n\4"+
		"\13\t\13\4\f\t\f\4\r\t\r\4\16\t\16\4\17\t\17\4\20\t\20\4\21\t\21\4\22"+
		"\t\22\4\23\t\23\4\24\t\24\4\25\t\25\4\26\t\26\4\27\t\27\4\30\t\30\4\31"+
		"\t\31\4\32\t\32\4\33\t\33\4\34\t\34\4\35\t\35\4\36\t\36\4\37\t\37\4 \t"+
		" \4!\t!\4\"\t\"\4#\t#\4$\t$\4%\t%\4&\t&\4\'\t\'\4(\t(\4)\t)\4*\t*\4+\t"+
		"+\4,\t,\4-\t-\4.\t.\4/\t/\4\60\t\60\4\61\t\61\4\62\t\62\4\63\t\63\3\2"+
		"\3\2\3\2\3\3\3\3\3\4\3\4\3\4\3\4\3\4\3\4\3\4\3\5\3\5\3\5\3\6\3\6\3\6\3"+
		"\6\3\6\3\6\3\6\3\7\3\7\3\7\3\7\3\7\3\b\3\b\3\t\3\t\3\n\3\n\3\13\3\13\3"+
		"\13\3\13\3\f\3\f\3\f\3\f\3\f\3\r\3\r\3\r\3\r\3\r\3\r\3\16\3\16\3\16\3"+
		"\17\3\17\3\17\3\17\3\17\3\17\3\17\3\20\3\20\3\20\3\20\3\20\3\20\3\20\3"+
		"\21\3\21\3\21\3\21\3\21\3\21\3\21\3\22\3\22\3\22\3\23\3\23\3\23\3\23\3"+
		"\23\3\23\3\23\3\24\3\24\3\24\3\24\3\24\3\25\3\25\3\25\3\25\3\25\3\25\3"+
		"\25\3\25\3\26\3\26\3\26\3\26\3\26\3\26\3\27\3\27\3\27\3\27\3\27\3\27\3"+
		"\27\3\27\3\30\3\30\3\30\3\30\3\30\3\30\3\31\3\31\3\32\3\32\3\33\3\33\3"+
		"\33\3\33\3\33\3\34\3\34\3\34\3\34\3\34\3\34\3\34\3\34\3\35\3\35\3\35\3"+
		"\35\3\36\3\36\3\36\3\36\3\36\3\36\3\36\3\37\3\37\3\37\3\37\3\37\3\37\3"+
		"\37\3\37\3 \3 \3 \3 \3 \3 \3 \3 \3 \3 \3 \3!\3!\3!\3\"\3\"\3\"\3\"\3\""+
		"\3#\3#\3#\3$\3$\3$\3$\3$\3$\3%\3%\3&\3&\3\'\3\'\3(\3(\3(\3(\3(\3(\3)\3"+
		")\3)\3)\3)\3*\3*\3*\3*\3*\3*\3*\3+\3+\3+\3+\3+\3+\3+\3,\3,\3-\3-\3-\3"+
		"-\3.\3.\3.\3.\3/\3/\3/\3\60\3\60\3\61\3\61\7\61\u014b\n\61\f\61\16\61"+
		"\u014e\13\61\3\62\3\62\7\62\u0152\n\62\f\62\16\62\u0155\13\62\3\62\3\62"+
		"\3\62\3\63\6\63\u015b\n\63\r\63\16\63\u015c\3\63\3\63\2\2\64\3\3\5\4\7"+
		"\5\t\6\13\7\r\b\17\t\21\n\23\13\25\f\27\r\31\16\33\17\35\20\37\21!\22"+
		"#\23%\24\'\25)\26+\27-\30/\31\61\32\63\33\65\34\67\359\36;\37= ?!A\"C"+
		"#E$G%I&K\'M(O)Q*S+U,W-Y.[/]\60_\61a\62c\63e\64\3\2\6\5\2C\\aac|\6\2\62"+
		";C\\aac|\5\2\f\f\17\17))\5\2\13\f\17\17\"\"\u0162\2\3\3\2\2\2\2\5\3\2"+
		"\2\2\2\7\3\2\2\2\2\t\3\2\2\2\2\13\3\2\2\2\2\r\3\2\2\2\2\17\3\2\2\2\2\21"+
		"\3\2\2\2\2\23\3\2\2\2\2\25\3\2\2\2\2\27\3\2\2\2\2\31\3\2\2\2\2\33\3\2"+
		"\2\2\2\35\3\2\2\2\2\37\3\2\2\2\2!\3\2\2\2\2#\3\2\2\2\2%\3\2\2\2\2\'\3"+
		"\2\2\2\2)\3\2\2\2\2+\3\2\2\2\2-\3\2\2\2\2/\3\2\2\2\2\61\3\2\2\2\2\63\3"+
		"\2\2\2\2\65\3\2\2\2\2\67\3\2\2\2\29\3\2\2\2\2;\3\2\2\2\2=\3\2\2\2\2?\3"+
		"\2\2\2\2A\3\2\2\2\2C\3\2\2\2\2E\3\2\2\2\2G\3\2\2\2\2I\3\2\2\2\2K\3\2\2"+
		"\2\2M\3\2\2\2\2O\3\2\2\2\2Q\3\2\2\2\2S\3\2\2\2\2U\3\2\2\2\2W\3\2\2\2\2"+
		"Y\3\2\2\2\2[\3\2\2\2\2]\3\2\2\2\2_\3\2\2\2\2a\3\2\2\2\2c\3\2\2\2\2e\3"+
		"\2\2\2\3g\3\2\2\2\5j\3\2\2\2\7l\3\2\2\2\ts\3\2\2\2\13v\3\2\2\2\r}\3\2"+
		"\2\2\17\u0082\3\2\2\2\21\u0084\3\2\2\2\23\u0086\3\2\2\2\25\u0088\3\2\2"+
		"\2\27\u008c\3\2\2\2\31\u0091\3\2\2\2\33\u0097\3\2\2\2\35\u009a\3\2\2\2"+
		"\37\u00a1\3\2\2\2!\u00a8\3\2\2\2#\u00af\3\2\2\2%\u00b2\3\2\2\2\'\u00b9"+
		"\3\2\2\2)\u00be\3\2\2\2+\u00c6\3\2\2\2-\u00cc\3\2\2\2/\u00d4\3\2\2\2\61"+
		"\u00da\3\2\2\2\63\u00dc\3\2\2\2\65\u00de\3\2\2\2\67\u00e3\3\2\2\29\u00eb"+
		"\3\2\2\2;\u00ef\3\2\2\2=\u00f6\3\2\2\2?\u00fe\3\2\2\2A\u0109\3\2\2\2C"+
		"\u010c\3\2\2\2E\u0111\3\2\2\2G\u0114\3\2\2\2I\u011a\3\2\2\2K\u011c\3\2"+
		"\2\2M\u011e\3\2\2\2O\u0120\3\2\2\2Q\u0126\3\2\2\2S\u012b\3\2\2\2U\u0132"+
		"\3\2\2\2W\u0139\3\2\2\2Y\u013b\3\2\2\2[\u013f\3\2\2\2]\u0143\3\2\2\2_"+
		"\u0146\3\2\2\2a\u0148\3\2\2\2c\u014f\3\2\2\2e\u015a\3\2\2\2gh\7C\2\2h"+
		"i\7U\2\2i\4\3\2\2\2jk\7<\2\2k\6\3\2\2\2lm\7K\2\2mn\7P\2\2no\7U\2\2op\7"+
		"G\2\2pq\7T\2\2qr\7V\2\2r\b\3\2\2\2st\7K\2\2tu\7P\2\2u\n\3\2\2\2vw\7F\2"+
		"\2wx\7G\2\2xy\7N\2\2yz\7G\2\2z{\7V\2\2{|\7G\2\2|\f\3\2\2\2}~\7H\2\2~\177"+
		"\7T\2\2\177\u0080\7Q\2\2\u0080\u0081\7O\2\2\u0081\16\3\2\2\2\u0082\u0083"+
		"\7]\2\2\u0083\20\3\2\2\2\u0084\u0085\7_\2\2\u0085\22\3\2\2\2\u0086\u0087"+
		"\7.\2\2\u0087\24\3\2\2\2\u0088\u0089\7C\2\2\u0089\u008a\7F\2\2\u008a\u008b"+
		"\7F\2\2\u008b\26\3\2\2\2\u008c\u008d\7W\2\2\u008d\u008e\7U\2\2\u008e\u008f"+
		"\7G\2\2\u008f\u0090\7T\2\2\u0090\30\3\2\2\2\u0091\u0092\7I\2\2\u0092\u0093"+
		"\7T\2\2\u0093\u0094\7C\2\2\u0094\u0095\7P\2\2\u0095\u0096\7V\2\2\u0096"+
		"\32\3\2\2\2\u0097\u0098\7V\2\2\u0098\u0099\7Q\2\2\u0099\34\3\2\2\2\u009a"+
		"\u009b\7I\2\2\u009b\u009c\7T\2\2\u009c\u009d\7C\2\2\u009d\u009e\7P\2\2"+
		"\u009e\u009f\7V\2\2\u009f\u00a0\7,\2\2\u00a0\36\3\2\2\2\u00a1\u00a2\7"+
		"T\2\2\u00a2\u00a3\7G\2\2\u00a3\u00a4\7X\2\2\u00a4\u00a5\7Q\2\2\u00a5\u00a6"+
		"\7M\2\2\u00a6\u00a7\7G\2\2\u00a7 \3\2\2\2\u00a8\u00a9\7U\2\2\u00a9\u00aa"+
		"\7G\2\2\u00aa\u00ab\7N\2\2\u00ab\u00ac\7G\2\2\u00ac\u00ad\7E\2\2\u00ad"+
		"\u00ae\7V\2\2\u00ae\"\3\2\2\2\u00af\u00b0\7Q\2\2\u00b0\u00b1\7P\2\2\u00b1"+
		"$\3\2\2\2\u00b2\u00b3\7E\2\2\u00b3\u00b4\7T\2\2\u00b4\u00b5\7G\2\2\u00b5"+
		"\u00b6\7C\2\2\u00b6\u00b7\7V\2\2\u00b7\u00b8\7G\2\2\u00b8&\3\2\2\2\u00b9"+
		"\u00ba\7X\2\2\u00ba\u00bb\7K\2\2\u00bb\u00bc\7G\2\2\u00bc\u00bd\7Y\2\2"+
		"\u00bd(\3\2\2\2\u00be\u00bf\7V\2\2\u00bf\u00c0\7T\2\2\u00c0\u00c1\7K\2"+
		"\2\u00c1\u00c2\7I\2\2\u00c2\u00c3\7I\2\2\u00c3\u00c4\7G\2\2\u00c4\u00c5"+
		"\7T\2\2\u00c5*\3\2\2\2\u00c6\u00c7\7Q\2\2\u00c7\u00c8\7Y\2\2\u00c8\u00c9"+
		"\7P\2\2\u00c9\u00ca\7G\2\2\u00ca\u00cb\7T\2\2\u00cb,\3\2\2\2\u00cc\u00cd"+
		"\7K\2\2\u00cd\u00ce\7P\2\2\u00ce\u00cf\7X\2\2\u00cf\u00d0\7Q\2\2\u00d0"+
		"\u00d1\7M\2\2\u00d1\u00d2\7G\2\2\u00d2\u00d3\7T\2\2\u00d3.\3\2\2\2\u00d4"+
		"\u00d5\7V\2\2\u00d5\u00d6\7C\2\2\u00d6\u00d7\7D\2\2\u00d7\u00d8\7N\2\2"+
		"\u00d8\u00d9\7G\2\2\u00d9\60\3\2\2\2\u00da\u00db\7*\2\2\u00db\62\3\2\2"+
		"\2\u00dc\u00dd\7+\2\2\u00dd\64\3\2\2\2\u00de\u00df\7Y\2\2\u00df\u00e0"+
		"\7K\2\2\u00e0\u00e1\7V\2\2\u00e1\u00e2\7J\2\2\u00e2\66\3\2\2\2\u00e3\u00e4"+
		"\7R\2\2\u00e4\u00e5\7T\2\2\u00e5\u00e6\7K\2\2\u00e6\u00e7\7O\2\2\u00e7"+
		"\u00e8\7C\2\2\u00e8\u00e9\7T\2\2\u00e9\u00ea\7[\2\2\u00ea8\3\2\2\2\u00eb"+
		"\u00ec\7M\2\2\u00ec\u00ed\7G\2\2\u00ed\u00ee\7[\2\2\u00ee:\3\2\2\2\u00ef"+
		"\u00f0\7W\2\2\u00f0\u00f1\7P\2\2\u00f1\u00f2\7K\2\2\u00f2\u00f3\7S\2\2"+
		"\u00f3\u00f4\7W\2\2\u00f4\u00f5\7G\2\2\u00f5<\3\2\2\2\u00f6\u00f7\7H\2"+
		"\2\u00f7\u00f8\7Q\2\2\u00f8\u00f9\7T\2\2\u00f9\u00fa\7G\2\2\u00fa\u00fb"+
		"\7K\2\2\u00fb\u00fc\7I\2\2\u00fc\u00fd\7P\2\2\u00fd>\3\2\2\2\u00fe\u00ff"+
		"\7T\2\2\u00ff\u0100\7G\2\2\u0100\u0101\7H\2\2\u0101\u0102\7G\2\2\u0102"+
		"\u0103\7T\2\2\u0103\u0104\7G\2\2\u0104\u0105\7P\2\2\u0105\u0106\7E\2\2"+
		"\u0106\u0107\7G\2\2\u0107\u0108\7U\2\2\u0108@\3\2\2\2\u0109\u010a\7Q\2"+
		"\2\u010a\u010b\7H\2\2\u010bB\3\2\2\2\u010c\u010d\7Y\2\2\u010d\u010e\7"+
		"J\2\2\u010e\u010f\7G\2\2\u010f\u0110\7P\2\2\u0110D\3\2\2\2\u0111\u0112"+
		"\7F\2\2\u0112\u0113\7Q\2\2\u0113F\3\2\2\2\u0114\u0115\7C\2\2\u0115\u0116"+
		"\7H\2\2\u0116\u0117\7V\2\2\u0117\u0118\7G\2\2\u0118\u0119\7T\2\2\u0119"+
		"H\3\2\2\2\u011a\u011b\7}\2\2\u011bJ\3\2\2\2\u011c\u011d\7~\2\2\u011dL"+
		"\3\2\2\2\u011e\u011f\7\177\2\2\u011fN\3\2\2\2\u0120\u0121\7H\2\2\u0121"+
		"\u0122\7C\2\2\u0122\u0123\7N\2\2\u0123\u0124\7U\2\2\u0124\u0125\7G\2\2"+
		"\u0125P\3\2\2\2\u0126\u0127\7V\2\2\u0127\u0128\7T\2\2\u0128\u0129\7W\2"+
		"\2\u0129\u012a\7G\2\2\u012aR\3\2\2\2\u012b\u012c\7G\2\2\u012c\u012d\7"+
		"Z\2\2\u012d\u012e\7K\2\2\u012e\u012f\7U\2\2\u012f\u0130\7V\2\2\u0130\u0131"+
		"\7U\2\2\u0131T\3\2\2\2\u0132\u0133\7H\2\2\u0133\u0134\7Q\2\2\u0134\u0135"+
		"\7T\2\2\u0135\u0136\7C\2\2\u0136\u0137\7N\2\2\u0137\u0138\7N\2\2\u0138"+
		"V\3\2\2\2\u0139\u013a\7\60\2\2\u013aX\3\2\2\2\u013b\u013c\7P\2\2\u013c"+
		"\u013d\7Q\2\2\u013d\u013e\7V\2\2\u013eZ\3\2\2\2\u013f\u0140\7C\2\2\u0140"+
		"\u0141\7P\2\2\u0141\u0142\7F\2\2\u0142\\\3\2\2\2\u0143\u0144\7Q\2\2\u0144"+
		"\u0145\7T\2\2\u0145^\3\2\2\2\u0146\u0147\7?\2\2\u0147`\3\2\2\2\u0148\u014c"+
		"\t\2\2\2\u0149\u014b\t\3\2\2\u014a\u0149\3\2\2\2\u014b\u014e\3\2\2\2\u014c"+
		"\u014a\3\2\2\2\u014c\u014d\3\2\2\2\u014db\3\2\2\2\u014e\u014c\3\2\2\2"+
		"\u014f\u0153\7)\2\2\u0150\u0152\n\4\2\2\u0151\u0150\3\2\2\2\u0152\u0155"+
		"\3\2\2\2\u0153\u0151\3\2\2\2\u0153\u0154\3\2\2\2\u0154\u0156\3\2\2\2\u0155"+
		"\u0153\3\2\2\2\u0156\u0157\7)\2\2\u0157\u0158\b\62\2\2\u0158d\3\2\2\2"+
		"\u0159\u015b\t\5\2\2\u015a\u0159\3\2\2\2\u015b\u015c\3\2\2\2\u015c\u015a"+
		"\3\2\2\2\u015c\u015d\3\2\2\2\u015d\u015e\3\2\2\2\u015e\u015f\b\63\3\2"+
		"\u015ff\3\2\2\2\6\2\u014c\u0153\u015c\4\3\62\2\b\2\2";
	// Built once when the class loads. Static initializers run in textual order, so this
	// assignment has to come before the block that sizes _decisionToDFA from it.
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		// Creates one empty DFA per decision state, each tagged with its decision number so the
		// simulator finds the right cache for every prediction.
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}

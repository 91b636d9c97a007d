// Generated from Drcql.g4 by ANTLR 4.5.3
package prototype.grammar;
import org.antlr.v4.runtime.atn.*;
import org.antlr.v4.runtime.dfa.DFA;
import org.antlr.v4.runtime.*;
import org.antlr.v4.runtime.misc.*;
import org.antlr.v4.runtime.tree.*;
import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;

/**
 * Turns the token stream from DrcqlLexer into a parse tree, using one method per grammar rule and
 * starting from command: 'AS' ID ':' statement, then end of input. Each rule method pushes a
 * context, stores labeled tokens and sub-rule contexts in that context's public fields, and on a
 * RecognitionException records, reports and recovers rather than throwing, popping the context in
 * finally. Choices that need more than one token of lookahead go through adaptivePredict on the
 * shared static _ATN; the rest switch on _input.LA(1). Five list and chain rules are
 * left-recursive and are parsed by a loop that wraps the previous context, with sempred supplying
 * their precedence checks.
 */
@SuppressWarnings({"all", "warnings", "unchecked", "unused", "cast"})
public class DrcqlParser extends Parser {
	static { RuntimeMetaData.checkVersion("4.5.3", RuntimeMetaData.VERSION); }

	// Static per-decision DFA caches shared by every parser instance and filled during
	// adaptivePredict. The array is allocated in the static block at the end of the class, once
	// _ATN is built.
	protected static final DFA[] _decisionToDFA;
	// Class-wide prediction-context cache that is paired with _decisionToDFA in every simulator.
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	// These values must equal DrcqlLexer's constants one for one, because match() compares them
	// with the types the lexer emits. Each keyword's spelling is in _LITERAL_NAMES at the same
	// index: T__17 (18) is 'CREATE' and T__44 (45) is 'AND'.
	public static final int
		T__0=1, T__1=2, T__2=3, T__3=4, T__4=5, T__5=6, T__6=7, T__7=8, T__8=9, 
		T__9=10, T__10=11, T__11=12, T__12=13, T__13=14, T__14=15, T__15=16, T__16=17, 
		T__17=18, T__18=19, T__19=20, T__20=21, T__21=22, T__22=23, T__23=24, 
		T__24=25, T__25=26, T__26=27, T__27=28, T__28=29, T__29=30, T__30=31, 
		T__31=32, T__32=33, T__33=34, T__34=35, T__35=36, T__36=37, T__37=38, 
		T__38=39, T__39=40, T__40=41, T__41=42, T__42=43, T__43=44, T__44=45, 
		T__45=46, T__46=47, ID=48, CONSTANT=49, WS=50;
	// Rule indexes, passed to enterRule and used by sempred to route precedence predicates. Each
	// equals the rule's position in ruleNames. Each rule method also passes a state number equal
	// to twice its index: command 0, statement 2, insert 4, equality 54.
	public static final int
		RULE_command = 0, RULE_statement = 1, RULE_insert = 2, RULE_delete = 3, 
		RULE_tuple = 4, RULE_mixList = 5, RULE_varList = 6, RULE_add_user = 7, 
		RULE_grant = 8, RULE_grant_with_option = 9, RULE_revoke = 10, RULE_privilege = 11, 
		RULE_privilegeMode = 12, RULE_create_table = 13, RULE_constraintList = 14, 
		RULE_constraint = 15, RULE_create_view = 16, RULE_create_trigger = 17, 
		RULE_event = 18, RULE_select = 19, RULE_nonBooleanSelect = 20, RULE_expression = 21, 
		RULE_quantifiedExpression = 22, RULE_unaryOpExpression = 23, RULE_polyadicAndExpression = 24, 
		RULE_polyadicOrExpression = 25, RULE_predicate = 26, RULE_equality = 27;
	// Indexed by rule index. getRuleNames exposes the array for error messages and tree printing.
	public static final String[] ruleNames = {
		"command", "statement", "insert", "delete", "tuple", "mixList", "varList", 
		"add_user", "grant", "grant_with_option", "revoke", "privilege", "privilegeMode", 
		"create_table", "constraintList", "constraint", "create_view", "create_trigger", 
		"event", "select", "nonBooleanSelect", "expression", "quantifiedExpression", 
		"unaryOpExpression", "polyadicAndExpression", "polyadicOrExpression", 
		"predicate", "equality"
	};

	// The same spelling table as the lexer's. Parse errors name expected tokens through VOCABULARY
	// using it, for example 'REFERENCES' for T__30.
	private static final String[] _LITERAL_NAMES = {
		null, "'AS'", "':'", "'INSERT'", "'IN'", "'DELETE'", "'FROM'", "'['", 
		"']'", "','", "'ADD'", "'USER'", "'GRANT'", "'TO'", "'GRANT*'", "'REVOKE'", 
		"'SELECT'", "'ON'", "'CREATE'", "'VIEW'", "'TRIGGER'", "'OWNER'", "'INVOKER'", 
		"'TABLE'", "'('", "')'", "'WITH'", "'PRIMARY'", "'KEY'", "'UNIQUE'", "'FOREIGN'", 
		"'REFERENCES'", "'OF'", "'WHEN'", "'DO'", "'AFTER'", "'{'", "'|'", "'}'", 
		"'FALSE'", "'TRUE'", "'EXISTS'", "'FORALL'", "'.'", "'NOT'", "'AND'", 
		"'OR'", "'='"
	};
	// Only ID, CONSTANT and WS have symbolic names; the keyword tokens are known by their
	// literals.
	private static final String[] _SYMBOLIC_NAMES = {
		null, null, null, null, null, null, null, null, null, null, null, null, 
		null, null, null, null, null, null, null, null, null, null, null, null, 
		null, null, null, null, null, null, null, null, null, null, null, null, 
		null, null, null, null, null, null, null, null, null, null, null, null, 
		"ID", "CONSTANT", "WS"
	};
	public static final Vocabulary VOCABULARY = new VocabularyImpl(_LITERAL_NAMES, _SYMBOLIC_NAMES);

	/**
	 * @deprecated Use {@link #VOCABULARY} instead.
	 */
	@Deprecated
	public static final String[] tokenNames;
	static {
		// Uses the same fallback as the lexer: the literal spelling, then the symbolic name, then
		// <INVALID>. Of the 51 entries, only index 0 gets <INVALID>.
		tokenNames = new String[_SYMBOLIC_NAMES.length];
		for (int i = 0; i < tokenNames.length; i++) {
			tokenNames[i] = VOCABULARY.getLiteralName(i);
			if (tokenNames[i] == null) {
				tokenNames[i] = VOCABULARY.getSymbolicName(i);
			}

			if (tokenNames[i] == null) {
				tokenNames[i] = "<INVALID>";
			}
		}
	}

	@Override
	@Deprecated
	public String[] getTokenNames() {
		return tokenNames;
	}

	@Override

	public Vocabulary getVocabulary() {
		return VOCABULARY;
	}

	@Override
	public String getGrammarFileName() { return "Drcql.g4"; }

	@Override
	public String[] getRuleNames() { return ruleNames; }

	@Override
	public String getSerializedATN() { return _serializedATN; }

	@Override
	public ATN getATN() { return _ATN; }

	// Takes a token stream that must carry DrcqlLexer's token types. The simulator receives the
	// static DFA array and cache, so all parsers share learned predictions.
	public DrcqlParser(TokenStream input) {
		super(input);
		_interp = new ParserATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}
	// Root of the tree. u is the ID token after 'AS' and s is the parsed statement; either stays
	// null if parsing failed before reaching it.
	public static class CommandContext extends ParserRuleContext {
		public Token u;
		public StatementContext s;
		public TerminalNode EOF() { return getToken(DrcqlParser.EOF, 0); }
		/**
		 * getToken(ID, 0) searches only the direct children of this node, so it returns u's node;
		 * IDs inside the statement belong to deeper contexts.
		 */
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public StatementContext statement() {
			return getRuleContext(StatementContext.class,0);
		}
		public CommandContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_command; }
		/**
		 * Listener callbacks fire only for a DrcqlListener. Any other listener gets no
		 * rule-specific call for this node, and every context class below follows the same
		 * pattern.
		 */
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterCommand(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitCommand(this);
		}
		/**
		 * A DrcqlVisitor gets the rule-specific visitCommand; any other visitor falls back to
		 * visiting the children.
		 */
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitCommand(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses 'AS' ID ':' statement followed by EOF. Because EOF is required, tokens left over
	// after a complete statement are reported as a syntax error rather than ignored. Example: AS
	// u1 : ADD USER u2 sets u to u1, and s to a statement whose add_user child holds u2.
	public final CommandContext command() throws RecognitionException {
		CommandContext _localctx = new CommandContext(_ctx, getState());
		// Pushes the context and makes it _ctx. Every path leaves through exitRule in finally,
		// which pops it even after an error.
		enterRule(_localctx, 0, RULE_command);
		try {
			enterOuterAlt(_localctx, 1);
			{
			// T__0 is 'AS' and T__1 is ':'.
			setState(56);
			match(T__0);
			setState(57);
			((CommandContext)_localctx).u = match(ID);
			setState(58);
			match(T__1);
			setState(59);
			((CommandContext)_localctx).s = statement();
			setState(60);
			match(EOF);
			}
		}
		catch (RecognitionException re) {
			// The error is stored on the context and handled by the error strategy instead of
			// propagating. Callers therefore always get a possibly partial tree, with labels left
			// null, and must check exception or register an error listener to detect failure.
			// Every rule method below handles errors the same way.
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// After a successful parse, exactly one of the eleven child accessors returns non-null, and
	// that one tells which kind of statement was given.
	public static class StatementContext extends ParserRuleContext {
		public InsertContext insert() {
			return getRuleContext(InsertContext.class,0);
		}
		public DeleteContext delete() {
			return getRuleContext(DeleteContext.class,0);
		}
		public GrantContext grant() {
			return getRuleContext(GrantContext.class,0);
		}
		public Grant_with_optionContext grant_with_option() {
			return getRuleContext(Grant_with_optionContext.class,0);
		}
		public RevokeContext revoke() {
			return getRuleContext(RevokeContext.class,0);
		}
		public Add_userContext add_user() {
			return getRuleContext(Add_userContext.class,0);
		}
		public Create_tableContext create_table() {
			return getRuleContext(Create_tableContext.class,0);
		}
		public Create_viewContext create_view() {
			return getRuleContext(Create_viewContext.class,0);
		}
		public Create_triggerContext create_trigger() {
			return getRuleContext(Create_triggerContext.class,0);
		}
		public SelectContext select() {
			return getRuleContext(SelectContext.class,0);
		}
		public NonBooleanSelectContext nonBooleanSelect() {
			return getRuleContext(NonBooleanSelectContext.class,0);
		}
		public StatementContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_statement; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterStatement(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitStatement(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitStatement(this);
			else return visitor.visitChildren(this);
		}
	}

	// Chooses among eleven statement kinds with adaptivePredict (decision 0) rather than one token
	// of lookahead, because several start alike. create_table, create_view and create_trigger all
	// begin with 'CREATE', and select is a bare expression. The predicted alternative number maps
	// directly to the case below.
	public final StatementContext statement() throws RecognitionException {
		StatementContext _localctx = new StatementContext(_ctx, getState());
		enterRule(_localctx, 2, RULE_statement);
		try {
			setState(73);
			// Lets the error strategy resynchronize before prediction when the current token
			// cannot start any statement.
			_errHandler.sync(this);
			// When no alternative fits, adaptivePredict throws NoViableAltException, which is
			// handled in the catch block like any other recognition error.
			switch ( getInterpreter().adaptivePredict(_input,0,_ctx) ) {
			case 1:
				enterOuterAlt(_localctx, 1);
				{
				setState(62);
				insert();
				}
				break;
			case 2:
				enterOuterAlt(_localctx, 2);
				{
				setState(63);
				delete();
				}
				break;
			case 3:
				enterOuterAlt(_localctx, 3);
				{
				setState(64);
				grant();
				}
				break;
			case 4:
				enterOuterAlt(_localctx, 4);
				{
				setState(65);
				grant_with_option();
				}
				break;
			case 5:
				enterOuterAlt(_localctx, 5);
				{
				setState(66);
				revoke();
				}
				break;
			case 6:
				enterOuterAlt(_localctx, 6);
				{
				setState(67);
				add_user();
				}
				break;
			case 7:
				enterOuterAlt(_localctx, 7);
				{
				setState(68);
				create_table();
				}
				break;
			case 8:
				enterOuterAlt(_localctx, 8);
				{
				setState(69);
				create_view();
				}
				break;
			case 9:
				enterOuterAlt(_localctx, 9);
				{
				setState(70);
				create_trigger();
				}
				break;
			case 10:
				enterOuterAlt(_localctx, 10);
				{
				// Case 10 takes a bare expression as a boolean query; case 11 takes the '{' vars
				// '|' expression '}' form.
				setState(71);
				select();
				}
				break;
			case 11:
				enterOuterAlt(_localctx, 11);
				{
				setState(72);
				nonBooleanSelect();
				}
				break;
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// table is the ID after 'INSERT' 'IN', and tpl is the bracketed value list.
	public static class InsertContext extends ParserRuleContext {
		public Token table;
		public TupleContext tpl;
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public TupleContext tuple() {
			return getRuleContext(TupleContext.class,0);
		}
		public InsertContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_insert; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterInsert(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitInsert(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitInsert(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses INSERT IN ID tuple, for example INSERT IN t1 [x, y].
	public final InsertContext insert() throws RecognitionException {
		InsertContext _localctx = new InsertContext(_ctx, getState());
		enterRule(_localctx, 4, RULE_insert);
		try {
			enterOuterAlt(_localctx, 1);
			{
			// T__2 is 'INSERT' and T__3 is 'IN'.
			setState(75);
			match(T__2);
			setState(76);
			match(T__3);
			setState(77);
			((InsertContext)_localctx).table = match(ID);
			setState(78);
			((InsertContext)_localctx).tpl = tuple();
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	public static class DeleteContext extends ParserRuleContext {
		public Token table;
		public TupleContext tpl;
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public TupleContext tuple() {
			return getRuleContext(TupleContext.class,0);
		}
		public DeleteContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_delete; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterDelete(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitDelete(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitDelete(this);
			else return visitor.visitChildren(this);
		}
	}

	// Same shape as insert, opened by 'DELETE' 'FROM' (T__4, T__5), for example DELETE FROM t1 [x,
	// y].
	public final DeleteContext delete() throws RecognitionException {
		DeleteContext _localctx = new DeleteContext(_ctx, getState());
		enterRule(_localctx, 6, RULE_delete);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(80);
			match(T__4);
			setState(81);
			match(T__5);
			setState(82);
			((DeleteContext)_localctx).table = match(ID);
			setState(83);
			((DeleteContext)_localctx).tpl = tuple();
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// v holds the items between the brackets.
	public static class TupleContext extends ParserRuleContext {
		public MixListContext v;
		public MixListContext mixList() {
			return getRuleContext(MixListContext.class,0);
		}
		public TupleContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_tuple; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterTuple(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitTuple(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitTuple(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses '[' mixList ']'. mixList is entered with precedence 0 so that its loop takes every
	// comma-separated item before ']' is matched. The list cannot be empty, because mixList always
	// matches one ID or CONSTANT first.
	public final TupleContext tuple() throws RecognitionException {
		TupleContext _localctx = new TupleContext(_ctx, getState());
		enterRule(_localctx, 8, RULE_tuple);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(85);
			match(T__6);
			setState(86);
			((TupleContext)_localctx).v = mixList(0);
			setState(87);
			match(T__7);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// Holds one node per item, nested to the left. For [a, b, c] the returned context holds c, its
	// list points to the node for b, that node's list points to the node for a, and a's list is
	// null. Each node sets either id or c, never both. Read the items in order by walking list to
	// the null end and reversing.
	public static class MixListContext extends ParserRuleContext {
		public MixListContext list;
		public Token id;
		public Token c;
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public TerminalNode CONSTANT() { return getToken(DrcqlParser.CONSTANT, 0); }
		public MixListContext mixList() {
			return getRuleContext(MixListContext.class,0);
		}
		public MixListContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_mixList; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterMixList(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitMixList(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitMixList(this);
			else return visitor.visitChildren(this);
		}
	}

	// Public entry point, which always starts at precedence 0.
	public final MixListContext mixList() throws RecognitionException {
		return mixList(0);
	}

	// Parses the left-recursive rule iteratively: it matches the first item, then for each further
	// ', item' creates a new context, makes the previous one its list child and continues.
	// _parentctx and _parentState are kept so each new context hangs under the original caller.
	// unrollRecursionContexts reattaches the outermost context there at the end.
	private MixListContext mixList(int _p) throws RecognitionException {
		ParserRuleContext _parentctx = _ctx;
		int _parentState = getState();
		MixListContext _localctx = new MixListContext(_ctx, _parentState);
		MixListContext _prevctx = _localctx;
		int _startState = 10;
		enterRecursionRule(_localctx, 10, RULE_mixList, _p);
		try {
			int _alt;
			enterOuterAlt(_localctx, 1);
			{
			{
			setState(92);
			// A one-token choice between ID and CONSTANT; any other token throws
			// NoViableAltException into the catch block.
			switch (_input.LA(1)) {
			case ID:
				{
				setState(90);
				((MixListContext)_localctx).id = match(ID);
				}
				break;
			case CONSTANT:
				{
				setState(91);
				((MixListContext)_localctx).c = match(CONSTANT);
				}
				break;
			default:
				throw new NoViableAltException(this);
			}
			}
			_ctx.stop = _input.LT(-1);
			setState(102);
			_errHandler.sync(this);
			// Decision 3 returns 1 when a ', item' continuation follows and 2 when the list ends,
			// for example at ']'. INVALID_ALT_NUMBER also ends the loop.
			_alt = getInterpreter().adaptivePredict(_input,3,_ctx);
			while ( _alt!=2 && _alt!=org.antlr.v4.runtime.atn.ATN.INVALID_ALT_NUMBER ) {
				if ( _alt==1 ) {
					// Parse listeners get the exit event for the shorter list before the longer
					// list that wraps it is entered.
					if ( _parseListeners!=null ) triggerExitRuleEvent();
					_prevctx = _localctx;
					{
					{
					// The new context takes the original parent and invoking state, not the
					// previous context. pushNewRecursionContext then moves the previous context
					// under it as its first child.
					_localctx = new MixListContext(_parentctx, _parentState);
					_localctx.list = _prevctx;
					_localctx.list = _prevctx;
					pushNewRecursionContext(_localctx, _startState, RULE_mixList);
					setState(94);
					// The rule was entered with precedence 0, so this check is 2 >= 0 and passes
					// on every path shown. It would only reject an item if mixList were entered
					// with a precedence above 2.
					if (!(precpred(_ctx, 2))) throw new FailedPredicateException(this, "precpred(_ctx, 2)");
					setState(95);
					// T__8 is ','.
					match(T__8);
					setState(98);
					switch (_input.LA(1)) {
					case ID:
						{
						setState(96);
						((MixListContext)_localctx).id = match(ID);
						}
						break;
					case CONSTANT:
						{
						setState(97);
						((MixListContext)_localctx).c = match(CONSTANT);
						}
						break;
					default:
						throw new NoViableAltException(this);
					}
					}
					} 
				}
				setState(104);
				_errHandler.sync(this);
				_alt = getInterpreter().adaptivePredict(_input,3,_ctx);
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			// Restores _ctx to the caller's context and attaches the outermost list node as its
			// child, on the error path as well.
			unrollRecursionContexts(_parentctx);
		}
		return _localctx;
	}

	// Uses the same left-nested layout as MixListContext, but every item is an ID token. For x, y
	// the result is a node holding y whose list holds x. It serves as the column, head-variable,
	// bound-variable and argument list of other rules.
	public static class VarListContext extends ParserRuleContext {
		public VarListContext list;
		public Token id;
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public VarListContext varList() {
			return getRuleContext(VarListContext.class,0);
		}
		public VarListContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_varList; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterVarList(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitVarList(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitVarList(this);
			else return visitor.visitChildren(this);
		}
	}

	public final VarListContext varList() throws RecognitionException {
		return varList(0);
	}

	// Follows the same iterative scheme as mixList, using decision 4. Every item must be an ID, so
	// a CONSTANT in a column or variable list is a syntax error.
	private VarListContext varList(int _p) throws RecognitionException {
		ParserRuleContext _parentctx = _ctx;
		int _parentState = getState();
		VarListContext _localctx = new VarListContext(_ctx, _parentState);
		VarListContext _prevctx = _localctx;
		int _startState = 12;
		enterRecursionRule(_localctx, 12, RULE_varList, _p);
		try {
			int _alt;
			enterOuterAlt(_localctx, 1);
			{
			{
			setState(106);
			((VarListContext)_localctx).id = match(ID);
			}
			_ctx.stop = _input.LT(-1);
			setState(113);
			_errHandler.sync(this);
			// The loop continues while a ',' ID pair follows; any other token returns alternative
			// 2 and ends the list.
			_alt = getInterpreter().adaptivePredict(_input,4,_ctx);
			while ( _alt!=2 && _alt!=org.antlr.v4.runtime.atn.ATN.INVALID_ALT_NUMBER ) {
				if ( _alt==1 ) {
					if ( _parseListeners!=null ) triggerExitRuleEvent();
					_prevctx = _localctx;
					{
					{
					_localctx = new VarListContext(_parentctx, _parentState);
					_localctx.list = _prevctx;
					_localctx.list = _prevctx;
					pushNewRecursionContext(_localctx, _startState, RULE_varList);
					setState(108);
					if (!(precpred(_ctx, 2))) throw new FailedPredicateException(this, "precpred(_ctx, 2)");
					setState(109);
					match(T__8);
					setState(110);
					((VarListContext)_localctx).id = match(ID);
					}
					} 
				}
				setState(115);
				_errHandler.sync(this);
				_alt = getInterpreter().adaptivePredict(_input,4,_ctx);
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			unrollRecursionContexts(_parentctx);
		}
		return _localctx;
	}

	// id is the ID after 'ADD' 'USER'.
	public static class Add_userContext extends ParserRuleContext {
		public Token id;
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public Add_userContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_add_user; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterAdd_user(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitAdd_user(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitAdd_user(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses 'ADD' 'USER' ID (T__9, T__10), for example ADD USER u2.
	public final Add_userContext add_user() throws RecognitionException {
		Add_userContext _localctx = new Add_userContext(_ctx, getState());
		enterRule(_localctx, 14, RULE_add_user);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(116);
			match(T__9);
			setState(117);
			match(T__10);
			setState(118);
			((Add_userContext)_localctx).id = match(ID);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// p is the granted privilege and target is the ID after 'TO'.
	public static class GrantContext extends ParserRuleContext {
		public PrivilegeContext p;
		public Token target;
		public PrivilegeContext privilege() {
			return getRuleContext(PrivilegeContext.class,0);
		}
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public GrantContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_grant; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterGrant(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitGrant(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitGrant(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses GRANT privilege TO ID, for example GRANT SELECT ON t1 TO u2. T__11 is 'GRANT' and
	// T__12 is 'TO'.
	public final GrantContext grant() throws RecognitionException {
		GrantContext _localctx = new GrantContext(_ctx, getState());
		enterRule(_localctx, 16, RULE_grant);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(120);
			match(T__11);
			setState(121);
			((GrantContext)_localctx).p = privilege();
			setState(122);
			match(T__12);
			setState(123);
			((GrantContext)_localctx).target = match(ID);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// Has the same fields as GrantContext; only the class tells the two statements apart.
	public static class Grant_with_optionContext extends ParserRuleContext {
		public PrivilegeContext p;
		public Token target;
		public PrivilegeContext privilege() {
			return getRuleContext(PrivilegeContext.class,0);
		}
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public Grant_with_optionContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_grant_with_option; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterGrant_with_option(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitGrant_with_option(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitGrant_with_option(this);
			else return visitor.visitChildren(this);
		}
	}

	// Same as grant, but it opens with the single token 'GRANT*' (T__13). The lexer keeps the
	// longest match, so the text GRANT* reaches the parser as that one token rather than as
	// 'GRANT'.
	public final Grant_with_optionContext grant_with_option() throws RecognitionException {
		Grant_with_optionContext _localctx = new Grant_with_optionContext(_ctx, getState());
		enterRule(_localctx, 18, RULE_grant_with_option);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(125);
			match(T__13);
			setState(126);
			((Grant_with_optionContext)_localctx).p = privilege();
			setState(127);
			match(T__12);
			setState(128);
			((Grant_with_optionContext)_localctx).target = match(ID);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	public static class RevokeContext extends ParserRuleContext {
		public PrivilegeContext p;
		public Token target;
		public PrivilegeContext privilege() {
			return getRuleContext(PrivilegeContext.class,0);
		}
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public RevokeContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_revoke; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterRevoke(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitRevoke(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitRevoke(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses REVOKE privilege FROM ID. It reuses 'FROM' (T__5) from delete where grant uses 'TO'.
	public final RevokeContext revoke() throws RecognitionException {
		RevokeContext _localctx = new RevokeContext(_ctx, getState());
		enterRule(_localctx, 20, RULE_revoke);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(130);
			match(T__14);
			setState(131);
			((RevokeContext)_localctx).p = privilege();
			setState(132);
			match(T__5);
			setState(133);
			((RevokeContext)_localctx).target = match(ID);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// The alternative that matched is shown by which marker token is non-null: s (SELECT), i
	// (INSERT), d (DELETE), cv (CREATE VIEW) or ct (CREATE TRIGGER). obj holds the ID after 'ON'
	// in every form except CREATE VIEW, where it stays null.
	public static class PrivilegeContext extends ParserRuleContext {
		public Token s;
		public Token obj;
		public Token i;
		public Token d;
		public Token cv;
		public Token ct;
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public PrivilegeContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_privilege; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterPrivilege(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitPrivilege(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitPrivilege(this);
			else return visitor.visitChildren(this);
		}
	}

	// Uses adaptivePredict (decision 5) because alternatives 4 and 5 both begin with 'CREATE' and
	// differ only at the second token. CREATE TRIGGER ON t1 takes case 5 and sets ct, with obj set
	// to t1. CREATE VIEW takes case 4 and sets only cv.
	public final PrivilegeContext privilege() throws RecognitionException {
		PrivilegeContext _localctx = new PrivilegeContext(_ctx, getState());
		enterRule(_localctx, 22, RULE_privilege);
		try {
			setState(150);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,5,_ctx) ) {
			case 1:
				enterOuterAlt(_localctx, 1);
				{
				// T__15 is 'SELECT' and T__16 is 'ON'.
				setState(135);
				((PrivilegeContext)_localctx).s = match(T__15);
				setState(136);
				match(T__16);
				setState(137);
				((PrivilegeContext)_localctx).obj = match(ID);
				}
				break;
			case 2:
				enterOuterAlt(_localctx, 2);
				{
				setState(138);
				((PrivilegeContext)_localctx).i = match(T__2);
				setState(139);
				match(T__16);
				setState(140);
				((PrivilegeContext)_localctx).obj = match(ID);
				}
				break;
			case 3:
				enterOuterAlt(_localctx, 3);
				{
				setState(141);
				((PrivilegeContext)_localctx).d = match(T__4);
				setState(142);
				match(T__16);
				setState(143);
				((PrivilegeContext)_localctx).obj = match(ID);
				}
				break;
			case 4:
				enterOuterAlt(_localctx, 4);
				{
				// T__17 is 'CREATE' and T__18 is 'VIEW'.
				setState(144);
				match(T__17);
				setState(145);
				((PrivilegeContext)_localctx).cv = match(T__18);
				}
				break;
			case 5:
				enterOuterAlt(_localctx, 5);
				{
				// T__19 is 'TRIGGER'.
				setState(146);
				match(T__17);
				setState(147);
				((PrivilegeContext)_localctx).ct = match(T__19);
				setState(148);
				match(T__16);
				setState(149);
				((PrivilegeContext)_localctx).obj = match(ID);
				}
				break;
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// On success, exactly one of ow ('OWNER') and in ('INVOKER') is set.
	public static class PrivilegeModeContext extends ParserRuleContext {
		public Token ow;
		public Token in;
		public PrivilegeModeContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_privilegeMode; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterPrivilegeMode(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitPrivilegeMode(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitPrivilegeMode(this);
			else return visitor.visitChildren(this);
		}
	}

	// A one-token switch between OWNER and INVOKER, reached from create_view and create_trigger
	// after 'AS'. Any other token throws NoViableAltException.
	public final PrivilegeModeContext privilegeMode() throws RecognitionException {
		PrivilegeModeContext _localctx = new PrivilegeModeContext(_ctx, getState());
		enterRule(_localctx, 24, RULE_privilegeMode);
		try {
			setState(154);
			switch (_input.LA(1)) {
			case T__20:
				enterOuterAlt(_localctx, 1);
				{
				setState(152);
				((PrivilegeModeContext)_localctx).ow = match(T__20);
				}
				break;
			case T__21:
				enterOuterAlt(_localctx, 2);
				{
				setState(153);
				((PrivilegeModeContext)_localctx).in = match(T__21);
				}
				break;
			default:
				throw new NoViableAltException(this);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// id is the table name, fields the column list, and cstrs the constraints, which stays null
	// when the WITH clause is absent.
	public static class Create_tableContext extends ParserRuleContext {
		public Token id;
		public VarListContext fields;
		public ConstraintListContext cstrs;
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public VarListContext varList() {
			return getRuleContext(VarListContext.class,0);
		}
		public ConstraintListContext constraintList() {
			return getRuleContext(ConstraintListContext.class,0);
		}
		public Create_tableContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_create_table; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterCreate_table(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitCreate_table(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitCreate_table(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses CREATE TABLE ID '(' varList ')', optionally followed by WITH constraintList, for
	// example CREATE TABLE t1 (a, b) WITH c1 : PRIMARY KEY (a).
	public final Create_tableContext create_table() throws RecognitionException {
		Create_tableContext _localctx = new Create_tableContext(_ctx, getState());
		enterRule(_localctx, 26, RULE_create_table);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			// T__22 is 'TABLE', and T__23 and T__24 are '(' and ')'.
			setState(156);
			match(T__17);
			setState(157);
			match(T__22);
			setState(158);
			((Create_tableContext)_localctx).id = match(ID);
			setState(159);
			match(T__23);
			setState(160);
			((Create_tableContext)_localctx).fields = varList(0);
			setState(161);
			match(T__24);
			setState(164);
			_la = _input.LA(1);
			// The WITH clause is optional and decided by one token. Anything other than 'WITH'
			// (T__25) ends the statement, with cstrs left null.
			if (_la==T__25) {
				{
				setState(162);
				match(T__25);
				setState(163);
				((Create_tableContext)_localctx).cstrs = constraintList(0);
				}
			}

			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// Left-nested like MixListContext: list points to the earlier constraints and cstr holds this
	// node's own constraint. The first constraint sits in the innermost node, whose list is null.
	public static class ConstraintListContext extends ParserRuleContext {
		public ConstraintListContext list;
		public ConstraintContext cstr;
		public ConstraintContext constraint() {
			return getRuleContext(ConstraintContext.class,0);
		}
		public ConstraintListContext constraintList() {
			return getRuleContext(ConstraintListContext.class,0);
		}
		public ConstraintListContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_constraintList; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterConstraintList(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitConstraintList(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitConstraintList(this);
			else return visitor.visitChildren(this);
		}
	}

	public final ConstraintListContext constraintList() throws RecognitionException {
		return constraintList(0);
	}

	// Follows the same loop scheme as mixList, using decision 8, with each further item being ','
	// constraint. For c1 : UNIQUE (a), c2 : PRIMARY KEY (b), the result is an outer node for c2
	// wrapping one for c1.
	private ConstraintListContext constraintList(int _p) throws RecognitionException {
		ParserRuleContext _parentctx = _ctx;
		int _parentState = getState();
		ConstraintListContext _localctx = new ConstraintListContext(_ctx, _parentState);
		ConstraintListContext _prevctx = _localctx;
		int _startState = 28;
		enterRecursionRule(_localctx, 28, RULE_constraintList, _p);
		try {
			int _alt;
			enterOuterAlt(_localctx, 1);
			{
			{
			setState(167);
			((ConstraintListContext)_localctx).cstr = constraint();
			}
			_ctx.stop = _input.LT(-1);
			setState(174);
			_errHandler.sync(this);
			_alt = getInterpreter().adaptivePredict(_input,8,_ctx);
			while ( _alt!=2 && _alt!=org.antlr.v4.runtime.atn.ATN.INVALID_ALT_NUMBER ) {
				if ( _alt==1 ) {
					if ( _parseListeners!=null ) triggerExitRuleEvent();
					_prevctx = _localctx;
					{
					{
					_localctx = new ConstraintListContext(_parentctx, _parentState);
					_localctx.list = _prevctx;
					_localctx.list = _prevctx;
					pushNewRecursionContext(_localctx, _startState, RULE_constraintList);
					setState(169);
					if (!(precpred(_ctx, 2))) throw new FailedPredicateException(this, "precpred(_ctx, 2)");
					setState(170);
					match(T__8);
					setState(171);
					((ConstraintListContext)_localctx).cstr = constraint();
					}
					} 
				}
				setState(176);
				_errHandler.sync(this);
				_alt = getInterpreter().adaptivePredict(_input,8,_ctx);
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			unrollRecursionContexts(_parentctx);
		}
		return _localctx;
	}

	// id names the constraint, and exactly one of pk, uq and fk marks its kind. source holds the
	// constrained columns for every kind. table and target, the referenced table and columns, are
	// set only for a foreign key. When both lists exist, varList(0) is source and varList(1) is
	// target.
	public static class ConstraintContext extends ParserRuleContext {
		public Token id;
		public Token pk;
		public VarListContext source;
		public Token uq;
		public Token fk;
		public Token table;
		public VarListContext target;
		/**
		 * Returns the direct-child ID tokens in order: the constraint name, then, for a foreign
		 * key, the referenced table.
		 */
		public List<TerminalNode> ID() { return getTokens(DrcqlParser.ID); }
		public TerminalNode ID(int i) {
			return getToken(DrcqlParser.ID, i);
		}
		public List<VarListContext> varList() {
			return getRuleContexts(VarListContext.class);
		}
		public VarListContext varList(int i) {
			return getRuleContext(VarListContext.class,i);
		}
		public ConstraintContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_constraint; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterConstraint(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitConstraint(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitConstraint(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses ID ':' followed by one of three forms, chosen by the token after ':': PRIMARY KEY
	// (cols), UNIQUE (cols), or FOREIGN KEY (cols) REFERENCES ID (cols). Example: c3 : FOREIGN KEY
	// (a) REFERENCES t2 (b).
	public final ConstraintContext constraint() throws RecognitionException {
		ConstraintContext _localctx = new ConstraintContext(_ctx, getState());
		enterRule(_localctx, 30, RULE_constraint);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(177);
			((ConstraintContext)_localctx).id = match(ID);
			setState(178);
			match(T__1);
			setState(201);
			// T__26 is 'PRIMARY', T__28 is 'UNIQUE' and T__29 is 'FOREIGN'. Any other token here
			// throws NoViableAltException.
			switch (_input.LA(1)) {
			case T__26:
				{
				setState(179);
				((ConstraintContext)_localctx).pk = match(T__26);
				setState(180);
				match(T__27);
				setState(181);
				match(T__23);
				setState(182);
				((ConstraintContext)_localctx).source = varList(0);
				setState(183);
				match(T__24);
				}
				break;
			case T__28:
				{
				setState(185);
				((ConstraintContext)_localctx).uq = match(T__28);
				setState(186);
				match(T__23);
				setState(187);
				((ConstraintContext)_localctx).source = varList(0);
				setState(188);
				match(T__24);
				}
				break;
			case T__29:
				{
				setState(190);
				((ConstraintContext)_localctx).fk = match(T__29);
				setState(191);
				match(T__27);
				setState(192);
				match(T__23);
				setState(193);
				((ConstraintContext)_localctx).source = varList(0);
				setState(194);
				match(T__24);
				// T__30 is 'REFERENCES'; the referenced column list follows in its own
				// parentheses.
				setState(195);
				match(T__30);
				setState(196);
				((ConstraintContext)_localctx).table = match(ID);
				setState(197);
				match(T__23);
				setState(198);
				((ConstraintContext)_localctx).target = varList(0);
				setState(199);
				match(T__24);
				}
				break;
			default:
				throw new NoViableAltException(this);
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// id is the view name, fields its column list, pmode the OWNER or INVOKER mode, and query the
	// '{' ... '}' selection that defines the view.
	public static class Create_viewContext extends ParserRuleContext {
		public Token id;
		public VarListContext fields;
		public PrivilegeModeContext pmode;
		public NonBooleanSelectContext query;
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public VarListContext varList() {
			return getRuleContext(VarListContext.class,0);
		}
		public PrivilegeModeContext privilegeMode() {
			return getRuleContext(PrivilegeModeContext.class,0);
		}
		public NonBooleanSelectContext nonBooleanSelect() {
			return getRuleContext(NonBooleanSelectContext.class,0);
		}
		public Create_viewContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_create_view; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterCreate_view(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitCreate_view(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitCreate_view(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses CREATE VIEW ID '(' varList ')' AS privilegeMode OF nonBooleanSelect, for example
	// CREATE VIEW v1 (x) AS OWNER OF { x | t1(x) }. Only the set-builder form of select is
	// accepted as the body, not a bare expression.
	public final Create_viewContext create_view() throws RecognitionException {
		Create_viewContext _localctx = new Create_viewContext(_ctx, getState());
		enterRule(_localctx, 32, RULE_create_view);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(203);
			match(T__17);
			setState(204);
			match(T__18);
			setState(205);
			((Create_viewContext)_localctx).id = match(ID);
			setState(206);
			match(T__23);
			setState(207);
			((Create_viewContext)_localctx).fields = varList(0);
			setState(208);
			match(T__24);
			// T__0 is 'AS' and T__31 is 'OF'.
			setState(209);
			match(T__0);
			setState(210);
			((Create_viewContext)_localctx).pmode = privilegeMode();
			setState(211);
			match(T__31);
			setState(212);
			((Create_viewContext)_localctx).query = nonBooleanSelect();
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// e is the firing event, pmode the privilege mode and w the WHEN condition. Exactly one of
	// actionI, actionD, actionG, actionGO and actionR holds the DO action.
	public static class Create_triggerContext extends ParserRuleContext {
		public Token id;
		public EventContext e;
		public PrivilegeModeContext pmode;
		public ExpressionContext w;
		public InsertContext actionI;
		public DeleteContext actionD;
		public GrantContext actionG;
		public Grant_with_optionContext actionGO;
		public RevokeContext actionR;
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public EventContext event() {
			return getRuleContext(EventContext.class,0);
		}
		public PrivilegeModeContext privilegeMode() {
			return getRuleContext(PrivilegeModeContext.class,0);
		}
		public ExpressionContext expression() {
			return getRuleContext(ExpressionContext.class,0);
		}
		public InsertContext insert() {
			return getRuleContext(InsertContext.class,0);
		}
		public DeleteContext delete() {
			return getRuleContext(DeleteContext.class,0);
		}
		public GrantContext grant() {
			return getRuleContext(GrantContext.class,0);
		}
		public Grant_with_optionContext grant_with_option() {
			return getRuleContext(Grant_with_optionContext.class,0);
		}
		public RevokeContext revoke() {
			return getRuleContext(RevokeContext.class,0);
		}
		public Create_triggerContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_create_trigger; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterCreate_trigger(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitCreate_trigger(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitCreate_trigger(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses CREATE TRIGGER ID event AS privilegeMode WHEN expression DO action, where the action
	// is an insert, delete, grant, GRANT* grant or revoke. Example: CREATE TRIGGER tr1 AFTER
	// INSERT ON t1 AS INVOKER WHEN t1(x) DO DELETE FROM t2 [x].
	public final Create_triggerContext create_trigger() throws RecognitionException {
		Create_triggerContext _localctx = new Create_triggerContext(_ctx, getState());
		enterRule(_localctx, 34, RULE_create_trigger);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(214);
			match(T__17);
			setState(215);
			match(T__19);
			setState(216);
			((Create_triggerContext)_localctx).id = match(ID);
			setState(217);
			((Create_triggerContext)_localctx).e = event();
			setState(218);
			match(T__0);
			setState(219);
			((Create_triggerContext)_localctx).pmode = privilegeMode();
			// T__32 is 'WHEN' and T__33 is 'DO'.
			setState(220);
			match(T__32);
			setState(221);
			((Create_triggerContext)_localctx).w = expression();
			setState(222);
			match(T__33);
			setState(228);
			// The action is picked on its first token alone: 'INSERT', 'DELETE', 'GRANT', 'GRANT*'
			// or 'REVOKE'. Any other statement kind, such as CREATE or ADD USER, is rejected with
			// NoViableAltException.
			switch (_input.LA(1)) {
			case T__2:
				{
				setState(223);
				((Create_triggerContext)_localctx).actionI = insert();
				}
				break;
			case T__4:
				{
				setState(224);
				((Create_triggerContext)_localctx).actionD = delete();
				}
				break;
			case T__11:
				{
				setState(225);
				((Create_triggerContext)_localctx).actionG = grant();
				}
				break;
			case T__13:
				{
				setState(226);
				((Create_triggerContext)_localctx).actionGO = grant_with_option();
				}
				break;
			case T__14:
				{
				setState(227);
				((Create_triggerContext)_localctx).actionR = revoke();
				}
				break;
			default:
				throw new NoViableAltException(this);
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// Exactly one of i ('INSERT') and d ('DELETE') is set, and t is the table after 'ON'.
	public static class EventContext extends ParserRuleContext {
		public Token i;
		public Token d;
		public Token t;
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public EventContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_event; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterEvent(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitEvent(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitEvent(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses AFTER (INSERT | DELETE) ON ID, for example AFTER DELETE ON t1. AFTER is T__34.
	public final EventContext event() throws RecognitionException {
		EventContext _localctx = new EventContext(_ctx, getState());
		enterRule(_localctx, 36, RULE_event);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(230);
			match(T__34);
			setState(233);
			switch (_input.LA(1)) {
			case T__2:
				{
				setState(231);
				((EventContext)_localctx).i = match(T__2);
				}
				break;
			case T__4:
				{
				setState(232);
				((EventContext)_localctx).d = match(T__4);
				}
				break;
			default:
				throw new NoViableAltException(this);
			}
			setState(235);
			match(T__16);
			setState(236);
			((EventContext)_localctx).t = match(ID);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// Base type of the select rule, without listener or visitor hooks of its own. select always
	// replaces it with a BooleanSelectContext before returning.
	public static class SelectContext extends ParserRuleContext {
		public SelectContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_select; }
	 
		/**
		 * No-argument constructor for subclasses, which fill the node through copyFrom.
		 */
		public SelectContext() { }
		/**
		 * Delegates to ParserRuleContext.copyFrom, so a labeled subclass can take over the tree
		 * position of the context that select created.
		 */
		public void copyFrom(SelectContext ctx) {
			super.copyFrom(ctx);
		}
	}
	// The only labeled alternative of select; exp is the boolean expression. Listeners and
	// visitors receive it through the BooleanSelect callbacks.
	public static class BooleanSelectContext extends SelectContext {
		public ExpressionContext exp;
		public ExpressionContext expression() {
			return getRuleContext(ExpressionContext.class,0);
		}
		public BooleanSelectContext(SelectContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterBooleanSelect(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitBooleanSelect(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitBooleanSelect(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses a bare expression as a query. enterRule pushes the generic context first, then it is
	// replaced by a BooleanSelectContext. enterOuterAlt installs the replacement as _ctx and in
	// the parent's children, so the tree and listeners see only the subclass.
	public final SelectContext select() throws RecognitionException {
		SelectContext _localctx = new SelectContext(_ctx, getState());
		enterRule(_localctx, 38, RULE_select);
		try {
			// The replacement has to happen before enterOuterAlt and before any token is matched,
			// so the expression attaches to the subclass.
			_localctx = new BooleanSelectContext(_localctx);
			enterOuterAlt(_localctx, 1);
			{
			setState(238);
			((BooleanSelectContext)_localctx).exp = expression();
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// var lists the head variables and exp is the condition they must satisfy.
	public static class NonBooleanSelectContext extends ParserRuleContext {
		public VarListContext var;
		public ExpressionContext exp;
		public VarListContext varList() {
			return getRuleContext(VarListContext.class,0);
		}
		public ExpressionContext expression() {
			return getRuleContext(ExpressionContext.class,0);
		}
		public NonBooleanSelectContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_nonBooleanSelect; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterNonBooleanSelect(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitNonBooleanSelect(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitNonBooleanSelect(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses '{' varList '|' expression '}' (T__35, T__36, T__37), for example { x, y | t1(x, y)
	// }.
	public final NonBooleanSelectContext nonBooleanSelect() throws RecognitionException {
		NonBooleanSelectContext _localctx = new NonBooleanSelectContext(_ctx, getState());
		enterRule(_localctx, 40, RULE_nonBooleanSelect);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(240);
			match(T__35);
			setState(241);
			((NonBooleanSelectContext)_localctx).var = varList(0);
			setState(242);
			match(T__36);
			setState(243);
			((NonBooleanSelectContext)_localctx).exp = expression();
			setState(244);
			match(T__37);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// Exactly one of e, p, p1, p2, q, u, f and t is set, showing which of the eight forms matched.
	// f and t are the FALSE and TRUE tokens.
	public static class ExpressionContext extends ParserRuleContext {
		public EqualityContext e;
		public PredicateContext p;
		public PolyadicAndExpressionContext p1;
		public PolyadicOrExpressionContext p2;
		public QuantifiedExpressionContext q;
		public UnaryOpExpressionContext u;
		public Token f;
		public Token t;
		public EqualityContext equality() {
			return getRuleContext(EqualityContext.class,0);
		}
		public PredicateContext predicate() {
			return getRuleContext(PredicateContext.class,0);
		}
		public PolyadicAndExpressionContext polyadicAndExpression() {
			return getRuleContext(PolyadicAndExpressionContext.class,0);
		}
		public PolyadicOrExpressionContext polyadicOrExpression() {
			return getRuleContext(PolyadicOrExpressionContext.class,0);
		}
		public QuantifiedExpressionContext quantifiedExpression() {
			return getRuleContext(QuantifiedExpressionContext.class,0);
		}
		public UnaryOpExpressionContext unaryOpExpression() {
			return getRuleContext(UnaryOpExpressionContext.class,0);
		}
		public ExpressionContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_expression; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterExpression(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitExpression(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitExpression(this);
			else return visitor.visitChildren(this);
		}
	}

	// Uses adaptivePredict (decision 12) because several forms begin with the same token. Equality
	// and predicate can both start with ID, as in x = y and t1(x). The AND and OR groups both
	// start with '(' and are told apart only by the operator that follows the first complete inner
	// expression.
	public final ExpressionContext expression() throws RecognitionException {
		ExpressionContext _localctx = new ExpressionContext(_ctx, getState());
		enterRule(_localctx, 42, RULE_expression);
		try {
			setState(260);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,12,_ctx) ) {
			case 1:
				enterOuterAlt(_localctx, 1);
				{
				setState(246);
				((ExpressionContext)_localctx).e = equality();
				}
				break;
			case 2:
				enterOuterAlt(_localctx, 2);
				{
				setState(247);
				((ExpressionContext)_localctx).p = predicate();
				}
				break;
			case 3:
				enterOuterAlt(_localctx, 3);
				{
				// A parenthesized group needs at least two operands and only one kind of operator.
				// (a = b AND c = d OR e = f) fails; mixing needs a nested group such as (a = b AND
				// (c = d OR e = f)). A single expression in parentheses on its own is not one of
				// the eight forms.
				setState(248);
				match(T__23);
				setState(249);
				((ExpressionContext)_localctx).p1 = polyadicAndExpression(0);
				setState(250);
				match(T__24);
				}
				break;
			case 4:
				enterOuterAlt(_localctx, 4);
				{
				setState(252);
				match(T__23);
				setState(253);
				((ExpressionContext)_localctx).p2 = polyadicOrExpression(0);
				setState(254);
				match(T__24);
				}
				break;
			case 5:
				enterOuterAlt(_localctx, 5);
				{
				setState(256);
				((ExpressionContext)_localctx).q = quantifiedExpression();
				}
				break;
			case 6:
				enterOuterAlt(_localctx, 6);
				{
				setState(257);
				((ExpressionContext)_localctx).u = unaryOpExpression();
				}
				break;
			case 7:
				enterOuterAlt(_localctx, 7);
				{
				// T__38 is 'FALSE'.
				setState(258);
				((ExpressionContext)_localctx).f = match(T__38);
				}
				break;
			case 8:
				enterOuterAlt(_localctx, 8);
				{
				// T__39 is 'TRUE'.
				setState(259);
				((ExpressionContext)_localctx).t = match(T__39);
				}
				break;
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// ex or fa marks EXISTS or FORALL; var lists the bound variables and expr is the body.
	public static class QuantifiedExpressionContext extends ParserRuleContext {
		public Token ex;
		public Token fa;
		public VarListContext var;
		public ExpressionContext expr;
		public VarListContext varList() {
			return getRuleContext(VarListContext.class,0);
		}
		public ExpressionContext expression() {
			return getRuleContext(ExpressionContext.class,0);
		}
		public QuantifiedExpressionContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_quantifiedExpression; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterQuantifiedExpression(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitQuantifiedExpression(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitQuantifiedExpression(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses (EXISTS | FORALL) varList '.' '(' expression ')', for example FORALL x . (t1(x)). The
	// parentheses around the body are required, and '.' is T__42.
	public final QuantifiedExpressionContext quantifiedExpression() throws RecognitionException {
		QuantifiedExpressionContext _localctx = new QuantifiedExpressionContext(_ctx, getState());
		enterRule(_localctx, 44, RULE_quantifiedExpression);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(264);
			// T__40 is 'EXISTS' and T__41 is 'FORALL'; one token decides between them.
			switch (_input.LA(1)) {
			case T__40:
				{
				setState(262);
				((QuantifiedExpressionContext)_localctx).ex = match(T__40);
				}
				break;
			case T__41:
				{
				setState(263);
				((QuantifiedExpressionContext)_localctx).fa = match(T__41);
				}
				break;
			default:
				throw new NoViableAltException(this);
			}
			setState(266);
			((QuantifiedExpressionContext)_localctx).var = varList(0);
			setState(267);
			match(T__42);
			setState(268);
			match(T__23);
			setState(269);
			((QuantifiedExpressionContext)_localctx).expr = expression();
			setState(270);
			match(T__24);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// The negation node. The NOT token has no label, so expr is the only field.
	public static class UnaryOpExpressionContext extends ParserRuleContext {
		public ExpressionContext expr;
		public ExpressionContext expression() {
			return getRuleContext(ExpressionContext.class,0);
		}
		public UnaryOpExpressionContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_unaryOpExpression; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterUnaryOpExpression(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitUnaryOpExpression(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitUnaryOpExpression(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses NOT '(' expression ')' (NOT is T__43), for example NOT (x = y). The parentheses are
	// required.
	public final UnaryOpExpressionContext unaryOpExpression() throws RecognitionException {
		UnaryOpExpressionContext _localctx = new UnaryOpExpressionContext(_ctx, getState());
		enterRule(_localctx, 46, RULE_unaryOpExpression);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(272);
			match(T__43);
			setState(273);
			match(T__23);
			setState(274);
			((UnaryOpExpressionContext)_localctx).expr = expression();
			setState(275);
			match(T__24);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// A left-nested chain. The innermost node holds exp1 AND exp2, and each outer node adds one
	// operand in exp2, with other pointing inward and exp1 left null. For a AND b AND c the result
	// is outer(other = inner(exp1 = a, exp2 = b), exp2 = c). expression(i) lists only the operands
	// of its own node.
	public static class PolyadicAndExpressionContext extends ParserRuleContext {
		public PolyadicAndExpressionContext other;
		public ExpressionContext exp1;
		public ExpressionContext exp2;
		public List<ExpressionContext> expression() {
			return getRuleContexts(ExpressionContext.class);
		}
		public ExpressionContext expression(int i) {
			return getRuleContext(ExpressionContext.class,i);
		}
		public PolyadicAndExpressionContext polyadicAndExpression() {
			return getRuleContext(PolyadicAndExpressionContext.class,0);
		}
		public PolyadicAndExpressionContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_polyadicAndExpression; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterPolyadicAndExpression(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitPolyadicAndExpression(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitPolyadicAndExpression(this);
			else return visitor.visitChildren(this);
		}
	}

	public final PolyadicAndExpressionContext polyadicAndExpression() throws RecognitionException {
		return polyadicAndExpression(0);
	}

	// First requires two operands joined by 'AND' (T__44), then loops on decision 14, appending '
	// AND expression' as mixList appends items. The whole chain sits inside the parentheses that
	// expression matches.
	private PolyadicAndExpressionContext polyadicAndExpression(int _p) throws RecognitionException {
		ParserRuleContext _parentctx = _ctx;
		int _parentState = getState();
		PolyadicAndExpressionContext _localctx = new PolyadicAndExpressionContext(_ctx, _parentState);
		PolyadicAndExpressionContext _prevctx = _localctx;
		int _startState = 48;
		enterRecursionRule(_localctx, 48, RULE_polyadicAndExpression, _p);
		try {
			int _alt;
			enterOuterAlt(_localctx, 1);
			{
			{
			setState(278);
			((PolyadicAndExpressionContext)_localctx).exp1 = expression();
			setState(279);
			match(T__44);
			setState(280);
			((PolyadicAndExpressionContext)_localctx).exp2 = expression();
			}
			_ctx.stop = _input.LT(-1);
			setState(287);
			_errHandler.sync(this);
			// Decision 14 returns 2 at the closing ')' or any token other than AND, ending the
			// chain. An 'OR' at this point leaves the enclosing group to fail when it expects ')'.
			_alt = getInterpreter().adaptivePredict(_input,14,_ctx);
			while ( _alt!=2 && _alt!=org.antlr.v4.runtime.atn.ATN.INVALID_ALT_NUMBER ) {
				if ( _alt==1 ) {
					if ( _parseListeners!=null ) triggerExitRuleEvent();
					_prevctx = _localctx;
					{
					{
					// As in mixList, the new node keeps the original parent, and the previous
					// chain becomes its first child and other. exp1 is not assigned on this path.
					_localctx = new PolyadicAndExpressionContext(_parentctx, _parentState);
					_localctx.other = _prevctx;
					_localctx.other = _prevctx;
					pushNewRecursionContext(_localctx, _startState, RULE_polyadicAndExpression);
					setState(282);
					// Passes on every path shown, because the chain is always entered with
					// precedence 0.
					if (!(precpred(_ctx, 2))) throw new FailedPredicateException(this, "precpred(_ctx, 2)");
					setState(283);
					match(T__44);
					setState(284);
					((PolyadicAndExpressionContext)_localctx).exp2 = expression();
					}
					} 
				}
				setState(289);
				_errHandler.sync(this);
				_alt = getInterpreter().adaptivePredict(_input,14,_ctx);
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			unrollRecursionContexts(_parentctx);
		}
		return _localctx;
	}

	// Same layout as PolyadicAndExpressionContext, with 'OR' (T__45) as the separator.
	public static class PolyadicOrExpressionContext extends ParserRuleContext {
		public PolyadicOrExpressionContext other;
		public ExpressionContext exp1;
		public ExpressionContext exp2;
		public List<ExpressionContext> expression() {
			return getRuleContexts(ExpressionContext.class);
		}
		public ExpressionContext expression(int i) {
			return getRuleContext(ExpressionContext.class,i);
		}
		public PolyadicOrExpressionContext polyadicOrExpression() {
			return getRuleContext(PolyadicOrExpressionContext.class,0);
		}
		public PolyadicOrExpressionContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_polyadicOrExpression; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterPolyadicOrExpression(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitPolyadicOrExpression(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitPolyadicOrExpression(this);
			else return visitor.visitChildren(this);
		}
	}

	public final PolyadicOrExpressionContext polyadicOrExpression() throws RecognitionException {
		return polyadicOrExpression(0);
	}

	// Mirror of polyadicAndExpression using 'OR' and decision 15; a stray 'AND' ends the chain in
	// the same way.
	private PolyadicOrExpressionContext polyadicOrExpression(int _p) throws RecognitionException {
		ParserRuleContext _parentctx = _ctx;
		int _parentState = getState();
		PolyadicOrExpressionContext _localctx = new PolyadicOrExpressionContext(_ctx, _parentState);
		PolyadicOrExpressionContext _prevctx = _localctx;
		int _startState = 50;
		enterRecursionRule(_localctx, 50, RULE_polyadicOrExpression, _p);
		try {
			int _alt;
			enterOuterAlt(_localctx, 1);
			{
			{
			setState(291);
			((PolyadicOrExpressionContext)_localctx).exp1 = expression();
			setState(292);
			match(T__45);
			setState(293);
			((PolyadicOrExpressionContext)_localctx).exp2 = expression();
			}
			_ctx.stop = _input.LT(-1);
			setState(300);
			_errHandler.sync(this);
			_alt = getInterpreter().adaptivePredict(_input,15,_ctx);
			while ( _alt!=2 && _alt!=org.antlr.v4.runtime.atn.ATN.INVALID_ALT_NUMBER ) {
				if ( _alt==1 ) {
					if ( _parseListeners!=null ) triggerExitRuleEvent();
					_prevctx = _localctx;
					{
					{
					_localctx = new PolyadicOrExpressionContext(_parentctx, _parentState);
					_localctx.other = _prevctx;
					_localctx.other = _prevctx;
					pushNewRecursionContext(_localctx, _startState, RULE_polyadicOrExpression);
					setState(295);
					if (!(precpred(_ctx, 2))) throw new FailedPredicateException(this, "precpred(_ctx, 2)");
					setState(296);
					match(T__45);
					setState(297);
					((PolyadicOrExpressionContext)_localctx).exp2 = expression();
					}
					} 
				}
				setState(302);
				_errHandler.sync(this);
				_alt = getInterpreter().adaptivePredict(_input,15,_ctx);
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			unrollRecursionContexts(_parentctx);
		}
		return _localctx;
	}

	// obj is the relation name and var its argument variables.
	public static class PredicateContext extends ParserRuleContext {
		public Token obj;
		public VarListContext var;
		public TerminalNode ID() { return getToken(DrcqlParser.ID, 0); }
		public VarListContext varList() {
			return getRuleContext(VarListContext.class,0);
		}
		public PredicateContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_predicate; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterPredicate(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitPredicate(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitPredicate(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses ID '(' varList ')', for example t1(x, y). Arguments must be variables: a CONSTANT
	// inside the parentheses is a syntax error because varList accepts only ID. Constants enter
	// conditions through equality instead.
	public final PredicateContext predicate() throws RecognitionException {
		PredicateContext _localctx = new PredicateContext(_ctx, getState());
		enterRule(_localctx, 52, RULE_predicate);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(303);
			((PredicateContext)_localctx).obj = match(ID);
			setState(304);
			match(T__23);
			setState(305);
			((PredicateContext)_localctx).var = varList(0);
			setState(306);
			match(T__24);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// Each side is either an ID or a CONSTANT, so one of var1/const1 and one of var2/const2 is
	// set. ID(i) and CONSTANT(i) count only tokens of their own type. For x = y, y is ID(1); with
	// a constant on the left and y on the right, y is ID(0).
	public static class EqualityContext extends ParserRuleContext {
		public Token var1;
		public Token const1;
		public Token var2;
		public Token const2;
		public List<TerminalNode> ID() { return getTokens(DrcqlParser.ID); }
		public TerminalNode ID(int i) {
			return getToken(DrcqlParser.ID, i);
		}
		public List<TerminalNode> CONSTANT() { return getTokens(DrcqlParser.CONSTANT); }
		public TerminalNode CONSTANT(int i) {
			return getToken(DrcqlParser.CONSTANT, i);
		}
		public EqualityContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_equality; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).enterEquality(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof DrcqlListener ) ((DrcqlListener)listener).exitEquality(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof DrcqlVisitor ) return ((DrcqlVisitor<? extends T>)visitor).visitEquality(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses (ID | CONSTANT) '=' (ID | CONSTANT), with a one-token switch on each side; '=' is
	// T__46.
	public final EqualityContext equality() throws RecognitionException {
		EqualityContext _localctx = new EqualityContext(_ctx, getState());
		enterRule(_localctx, 54, RULE_equality);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(310);
			switch (_input.LA(1)) {
			case ID:
				{
				setState(308);
				((EqualityContext)_localctx).var1 = match(ID);
				}
				break;
			case CONSTANT:
				{
				setState(309);
				((EqualityContext)_localctx).const1 = match(CONSTANT);
				}
				break;
			default:
				throw new NoViableAltException(this);
			}
			setState(312);
			match(T__46);
			setState(315);
			switch (_input.LA(1)) {
			case ID:
				{
				setState(313);
				((EqualityContext)_localctx).var2 = match(ID);
				}
				break;
			case CONSTANT:
				{
				setState(314);
				((EqualityContext)_localctx).const2 = match(CONSTANT);
				}
				break;
			default:
				throw new NoViableAltException(this);
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// The ATN simulator calls this to evaluate semantic predicates. ruleIndex selects one of the
	// five left-recursive rules: 5 mixList, 6 varList, 14 constraintList, 24 the AND chain and 25
	// the OR chain. Every other rule has no predicates and gets true.
	public boolean sempred(RuleContext _localctx, int ruleIndex, int predIndex) {
		switch (ruleIndex) {
		case 5:
			return mixList_sempred((MixListContext)_localctx, predIndex);
		case 6:
			return varList_sempred((VarListContext)_localctx, predIndex);
		case 14:
			return constraintList_sempred((ConstraintListContext)_localctx, predIndex);
		case 24:
			return polyadicAndExpression_sempred((PolyadicAndExpressionContext)_localctx, predIndex);
		case 25:
			return polyadicOrExpression_sempred((PolyadicOrExpressionContext)_localctx, predIndex);
		}
		return true;
	}
	// predIndex numbers the predicates across the whole grammar, 0 to 4 in rule order. Each helper
	// therefore reacts only to its own index and returns true for any other.
	private boolean mixList_sempred(MixListContext _localctx, int predIndex) {
		switch (predIndex) {
		case 0:
			// True when precedence 2 is at least the precedence the rule was entered with; every
			// entry shown uses 0.
			return precpred(_ctx, 2);
		}
		return true;
	}
	private boolean varList_sempred(VarListContext _localctx, int predIndex) {
		switch (predIndex) {
		case 1:
			return precpred(_ctx, 2);
		}
		return true;
	}
	private boolean constraintList_sempred(ConstraintListContext _localctx, int predIndex) {
		switch (predIndex) {
		case 2:
			return precpred(_ctx, 2);
		}
		return true;
	}
	private boolean polyadicAndExpression_sempred(PolyadicAndExpressionContext _localctx, int predIndex) {
		switch (predIndex) {
		case 3:
			return precpred(_ctx, 2);
		}
		return true;
	}
	private boolean polyadicOrExpression_sempred(PolyadicOrExpressionContext _localctx, int predIndex) {
		switch (predIndex) {
		case 4:
			return precpred(_ctx, 2);
		}
		return true;
	}

	// The parser's state machine in serialized form. The setState numbers and the decision numbers
	// passed to adaptivePredict index into it, so it has to stay in step with the rule methods
	// above.
	public static final String _serializedATN =
		"\3\u0430\ud6d1\u8206\uad2d\u4417\uaef1\u8d80\uaadd\3\64\u0140\4\2\t\2"+
		"\4\3\t\3\4\4\t\4\4\5\t\5\4\6\t\6\4\7\t\7\4\b\t\b\4\t\t\t\4\n\t\n\4\13"+
		"\t\13\4\f\t\f\4\r\t\r\4\16\t\16\4\17\t\17\4\20\t\20\4\21\t\21\4\22\t\22"+
		"\4\23\t\23\4\24\t\24\4\25\t\25\4\26\t\26\4\27\t\27\4\30\t\30\4\31\t\31"+
		"\4\32\t\32\4\33\t\33\4\34\t\34\4\35\t\35\3\2\3\2\3\2\3\2\3\2\3\2\3\3\3"+
		"\3\3\3\3\3\3\3\3\3\3\3\3\3\3\3\3\3\3\3\5\3L\n\3\3\4\3\4\3\4\3\4\3\4\3"+
		"\5\3\5\3\5\3\5\3\5\3\6\3\6\3\6\3\6\3\7\3\7\3\7\5\7_\n\7\3\7\3\7\3\7\3"+
		"\7\5\7e\n\7\7\7g\n\7\f\7\16\7j\13\7\3\b\3\b\3\b\3\b\3\b\3\b\7\br\n\b\f"+
		"\b\16\bu\13\b\3\t\3\t\3\t\3\t\3\n\3\n\3\n\3\n\3\n\3\13\3\13\3\13\3\13"+
		"\3\13\3\f\3\f\3\f\3\f\3\f\3\r\3\r\3\r\3\r\3\r\3\r\3\r\3\r\3\r\3\r\3\r"+
		"\3\r\3\r\3\r\3\r\5\r\u0099\n\r\3\16\3\16\5\16\u009d\n\16\3\17\3\17\3\17"+
		"\3\17\3\17\3\17\3\17\3\17\5\17\u00a7\n\17\3\20\3\20\3\20\3\20\3\20\3\20"+
		"\7\20\u00af\n\20\f\20\16\20\u00b2\13\20\3\21\3\21\3\21\3\21\3\21\3\21"+
		"\3\21\3\21\3\21\3\21\3\21\3\21\3\21\3\21\3\21\3\21\3\21\3\21\3\21\3\21"+
		"\3\21\3\21\3\21\3\21\5\21\u00cc\n\21\3\22\3\22\3\22\3\22\3\22\3\22\3\22"+
		"\3\22\3\22\3\22\3\22\3\23\3\23\3\23\3\23\3\23\3\23\3\23\3\23\3\23\3\23"+
		"\3\23\3\23\3\23\3\23\5\23\u00e7\n\23\3\24\3\24\3\24\5\24\u00ec\n\24\3"+
		"\24\3\24\3\24\3\25\3\25\3\26\3\26\3\26\3\26\3\26\3\26\3\27\3\27\3\27\3"+
		"\27\3\27\3\27\3\27\3\27\3\27\3\27\3\27\3\27\3\27\3\27\5\27\u0107\n\27"+
		"\3\30\3\30\5\30\u010b\n\30\3\30\3\30\3\30\3\30\3\30\3\30\3\31\3\31\3\31"+
		"\3\31\3\31\3\32\3\32\3\32\3\32\3\32\3\32\3\32\3\32\7\32\u0120\n\32\f\32"+
		"\16\32\u0123\13\32\3\33\3\33\3\33\3\33\3\33\3\33\3\33\3\33\7\33\u012d"+
		"\n\33\f\33\16\33\u0130\13\33\3\34\3\34\3\34\3\34\3\34\3\35\3\35\5\35\u0139"+
		"\n\35\3\35\3\35\3\35\5\35\u013e\n\35\3\35\2\7\f\16\36\62\64\36\2\4\6\b"+
		"\n\f\16\20\22\24\26\30\32\34\36 \"$&(*,.\60\62\64\668\2\2\u014b\2:\3\2"+
		"\2\2\4K\3\2\2\2\6M\3\2\2\2\bR\3\2\2\2\nW\3\2\2\2\f[\3\2\2\2\16k\3\2\2"+
		"\2\20v\3\2\2\2\22z\3\2\2\2\24\177\3\2\2\2\26\u0084\3\2\2\2\30\u0098\3"+
		"\2\2\2\32\u009c\3\2\2\2\34\u009e\3\2\2\2\36\u00a8\3\2\2\2 \u00b3\3\2\2"+
		"\2\"\u00cd\3\2\2\2$\u00d8\3\2\2\2&\u00e8\3\2\2\2(\u00f0\3\2\2\2*\u00f2"+
		"\3\2\2\2,\u0106\3\2\2\2.\u010a\3\2\2\2\60\u0112\3\2\2\2\62\u0117\3\2\2"+
		"\2\64\u0124\3\2\2\2\66\u0131\3\2\2\28\u0138\3\2\2\2:;\7\3\2\2;<\7\62\2"+
		"\2<=\7\4\2\2=>\5\4\3\2>?\7\2\2\3?\3\3\2\2\2@L\5\6\4\2AL\5\b\5\2BL\5\22"+
		"\n\2CL\5\24\13\2DL\5\26\f\2EL\5\20\t\2FL\5\34\17\2GL\5\"\22\2HL\5$\23"+
		"\2IL\5(\25\2JL\5*\26\2K@\3\2\2\2KA\3\2\2\2KB\3\2\2\2KC\3\2\2\2KD\3\2\2"+
		"\2KE\3\2\2\2KF\3\2\2\2KG\3\2\2\2KH\3\2\2\2KI\3\2\2\2KJ\3\2\2\2L\5\3\2"+
		"\2\2MN\7\5\2\2NO\7\6\2\2OP\7\62\2\2PQ\5\n\6\2Q\7\3\2\2\2RS\7\7\2\2ST\7"+
		"\b\2\2TU\7\62\2\2UV\5\n\6\2V\t\3\2\2\2WX\7\t\2\2XY\5\f\7\2YZ\7\n\2\2Z"+
		"\13\3\2\2\2[^\b\7\1\2\\_\7\62\2\2]_\7\63\2\2^\\\3\2\2\2^]\3\2\2\2_h\3"+
		"\2\2\2`a\f\4\2\2ad\7\13\2\2be\7\62\2\2ce\7\63\2\2db\3\2\2\2dc\3\2\2\2"+
		"eg\3\2\2\2f`\3\2\2\2gj\3\2\2\2hf\3\2\2\2hi\3\2\2\2i\r\3\2\2\2jh\3\2\2"+
		"\2kl\b\b\1\2lm\7\62\2\2ms\3\2\2\2no\f\4\2\2op\7\13\2\2pr\7\62\2\2qn\3"+
		"\2\2\2ru\3\2\2\2sq\3\2\2\2st\3\2\2\2t\17\3\2\2\2us\3\2\2\2vw\7\f\2\2w"+
		"x\7\r\2\2xy\7\62\2\2y\21\3\2\2\2z{\7\16\2\2{|\5\30\r\2|}\7\17\2\2}~\7"+
		"\62\2\2~\23\3\2\2\2\177\u0080\7\20\2\2\u0080\u0081\5\30\r\2\u0081\u0082"+
		"\7\17\2\2\u0082\u0083\7\62\2\2\u0083\25\3\2\2\2\u0084\u0085\7\21\2\2\u0085"+
		"\u0086\5\30\r\2\u0086\u0087\7\b\2\2\u0087\u0088\7\62\2\2\u0088\27\3\2"+
		"\2\2\u0089\u008a\7\22\2\2\u008a\u008b\7\23\2\2\u008b\u0099\7\62\2\2\u008c"+
		"\u008d\7\5\2\2\u008d\u008e\7\23\2\2\u008e\u0099\7\62\2\2\u008f\u0090\7"+
		"\7\2\2\u0090\u0091\7\23\2\2\u0091\u0099\7\62\2\2\u0092\u0093\7\24\2\2"+
		"\u0093\u0099\7\25\2\2\u0094\u0095\7\24\2\2\u0095\u0096\7\26\2\2\u0096"+
		"\u0097\7\23\2\2\u0097\u0099\7\62\2\2\u0098\u0089\3\2\2\2\u0098\u008c\3"+
		"\2\2\2\u0098\u008f\3\2\2\2\u0098\u0092\3\2\2\2\u0098\u0094\3\2\2\2\u0099"+
		"\31\3\2\2\2\u009a\u009d\7\27\2\2\u009b\u009d\7\30\2\2\u009c\u009a\3\2"+
		"\2\2\u009c\u009b\3\2\2\2\u009d\33\3\2\2\2\u009e\u009f\7\24\2\2\u009f\u00a0"+
		"\7\31\2\2\u00a0\u00a1\7\62\2\2\u00a1\u00a2\7\32\2\2\u00a2\u00a3\5\16\b"+
		"\2\u00a3\u00a6\7\33\2\2\u00a4\u00a5\7\34\2\2\u00a5\u00a7\5\36\20\2\u00a6"+
		"\u00a4\3\2\2\2\u00a6\u00a7\3\2\2\2\u00a7\35\3\2\2\2\u00a8\u00a9\b\20\1"+
		"\2\u00a9\u00aa\5 \21\2\u00aa\u00b0\3\2\2\2\u00ab\u00ac\f\4\2\2\u00ac\u00ad"+
		"\7\13\2\2\u00ad\u00af\5 \21\2\u00ae\u00ab\3\2\2\2\u00af\u00b2\3\2\2\2"+
		"\u00b0\u00ae\3\2\2\2\u00b0\u00b1\3\2\2\2\u00b1\37\3\2\2\2\u00b2\u00b0"+
		"\3\2\2\2\u00b3\u00b4\7\62\2\2\u00b4\u00cb\7\4\2\2\u00b5\u00b6\7\35\2\2"+
		"\u00b6\u00b7\7\36\2\2\u00b7\u00b8\7\32\2\2\u00b8\u00b9\5\16\b\2\u00b9"+
		"\u00ba\7\33\2\2\u00ba\u00cc\3\2\2\2\u00bb\u00bc\7\37\2\2\u00bc\u00bd\7"+
		"\32\2\2\u00bd\u00be\5\16\b\2\u00be\u00bf\7\33\2\2\u00bf\u00cc\3\2\2\2"+
		"\u00c0\u00c1\7 \2\2\u00c1\u00c2\7\36\2\2\u00c2\u00c3\7\32\2\2\u00c3\u00c4"+
		"\5\16\b\2\u00c4\u00c5\7\33\2\2\u00c5\u00c6\7!\2\2\u00c6\u00c7\7\62\2\2"+
		"\u00c7\u00c8\7\32\2\2\u00c8\u00c9\5\16\b\2\u00c9\u00ca\7\33\2\2\u00ca"+
		"\u00cc\3\2\2\2\u00cb\u00b5\3\2\2\2\u00cb\u00bb\3\2\2\2\u00cb\u00c0\3\2"+
		"\2\2\u00cc!\3\2\2\2\u00cd\u00ce\7\24\2\2\u00ce\u00cf\7\25\2\2\u00cf\u00d0"+
		"\7\62\2\2\u00d0\u00d1\7\32\2\2\u00d1\u00d2\5\16\b\2\u00d2\u00d3\7\33\2"+
		"\2\u00d3\u00d4\7\3\2\2\u00d4\u00d5\5\32\16\2\u00d5\u00d6\7\"\2\2\u00d6"+
		"\u00d7\5*\26\2\u00d7#\3\2\2\2\u00d8\u00d9\7\24\2\2\u00d9\u00da\7\26\2"+
		"\2\u00da\u00db\7\62\2\2\u00db\u00dc\5&\24\2\u00dc\u00dd\7\3\2\2\u00dd"+
		"\u00de\5\32\16\2\u00de\u00df\7#\2\2\u00df\u00e0\5,\27\2\u00e0\u00e6\7"+
		"$\2\2\u00e1\u00e7\5\6\4\2\u00e2\u00e7\5\b\5\2\u00e3\u00e7\5\22\n\2\u00e4"+
		"\u00e7\5\24\13\2\u00e5\u00e7\5\26\f\2\u00e6\u00e1\3\2\2\2\u00e6\u00e2"+
		"\3\2\2\2\u00e6\u00e3\3\2\2\2\u00e6\u00e4\3\2\2\2\u00e6\u00e5\3\2\2\2\u00e7"+
		"%\3\2\2\2\u00e8\u00eb\7%\2\2\u00e9\u00ec\7\5\2\2\u00ea\u00ec\7\7\2\2\u00eb"+
		"\u00e9\3\2\2\2\u00eb\u00ea\3\2\2\2\u00ec\u00ed\3\2\2\2\u00ed\u00ee\7\23"+
		"\2\2\u00ee\u00ef\7\62\2\2\u00ef\'\3\2\2\2\u00f0\u00f1\5,\27\2\u00f1)\3"+
		"\2\2\2\u00f2\u00f3\7&\2\2\u00f3\u00f4\5\16\b\2\u00f4\u00f5\7\'\2\2\u00f5"+
		"\u00f6\5,\27\2\u00f6\u00f7\7(\2\2\u00f7+\3\2\2\2\u00f8\u0107\58\35\2\u00f9"+
		"\u0107\5\66\34\2\u00fa\u00fb\7\32\2\2\u00fb\u00fc\5\62\32\2\u00fc\u00fd"+
		"\7\33\2\2\u00fd\u0107\3\2\2\2\u00fe\u00ff\7\32\2\2\u00ff\u0100\5\64\33"+
		"\2\u0100\u0101\7\33\2\2\u0101\u0107\3\2\2\2\u0102\u0107\5.\30\2\u0103"+
		"\u0107\5\60\31\2\u0104\u0107\7)\2\2\u0105\u0107\7*\2\2\u0106\u00f8\3\2"+
		"\2\2\u0106\u00f9\3\2\2\2\u0106\u00fa\3\2\2\2\u0106\u00fe\3\2\2\2\u0106"+
		"\u0102\3\2\2\2\u0106\u0103\3\2\2\2\u0106\u0104\3\2\2\2\u0106\u0105\3\2"+
		"\2\2\u0107-\3\2\2\2\u0108\u010b\7+\2\2\u0109\u010b\7,\2\2\u010a\u0108"+
		"\3\2\2\2\u010a\u0109\3\2\2\2\u010b\u010c\3\2\2\2\u010c\u010d\5\16\b\2"+
		"\u010d\u010e\7-\2\2\u010e\u010f\7\32\2\2\u010f\u0110\5,\27\2\u0110\u0111"+
		"\7\33\2\2\u0111/\3\2\2\2\u0112\u0113\7.\2\2\u0113\u0114\7\32\2\2\u0114"+
		"\u0115\5,\27\2\u0115\u0116\7\33\2\2\u0116\61\3\2\2\2\u0117\u0118\b\32"+
		"\1\2\u0118\u0119\5,\27\2\u0119\u011a\7/\2\2\u011a\u011b\5,\27\2\u011b"+
		"\u0121\3\2\2\2\u011c\u011d\f\4\2\2\u011d\u011e\7/\2\2\u011e\u0120\5,\27"+
		"\2\u011f\u011c\3\2\2\2\u0120\u0123\3\2\2\2\u0121\u011f\3\2\2\2\u0121\u0122"+
		"\3\2\2\2\u0122\63\3\2\2\2\u0123\u0121\3\2\2\2\u0124\u0125\b\33\1\2\u0125"+
		"\u0126\5,\27\2\u0126\u0127\7\60\2\2\u0127\u0128\5,\27\2\u0128\u012e\3"+
		"\2\2\2\u0129\u012a\f\4\2\2\u012a\u012b\7\60\2\2\u012b\u012d\5,\27\2\u012c"+
		"\u0129\3\2\2\2\u012d\u0130\3\2\2\2\u012e\u012c\3\2\2\2\u012e\u012f\3\2"+
		"\2\2\u012f\65\3\2\2\2\u0130\u012e\3\2\2\2\u0131\u0132\7\62\2\2\u0132\u0133"+
		"\7\32\2\2\u0133\u0134\5\16\b\2\u0134\u0135\7\33\2\2\u0135\67\3\2\2\2\u0136"+
		"\u0139\7\62\2\2\u0137\u0139\7\63\2\2\u0138\u0136\3\2\2\2\u0138\u0137\3"+
		"\2\2\2\u0139\u013a\3\2\2\2\u013a\u013d\7\61\2\2\u013b\u013e\7\62\2\2\u013c"+
		"\u013e\7\63\2\2\u013d\u013b\3\2\2\2\u013d\u013c\3\2\2\2\u013e9\3\2\2\2"+
		"\24K^dhs\u0098\u009c\u00a6\u00b0\u00cb\u00e6\u00eb\u0106\u010a\u0121\u012e"+
		"\u0138\u013d";
	// Deserialized once at class load. Static initializers run in textual order, so this is ready
	// before the block below sizes _decisionToDFA.
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		// Creates one DFA per decision in _ATN; the rule methods call adaptivePredict with
		// decisions 0, 3, 4, 5, 8, 12, 14 and 15.
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}

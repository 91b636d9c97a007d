package prototype.parser;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.antlr.v4.runtime.tree.ParseTree;

import prototype.grammar.DrcqlLexer;
import prototype.grammar.DrcqlParser;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.IStatement;
import prototype.system.interfaces.IState;
import prototype.users.IUserFactory;

/**
 * Create objects of type IStatement from DRCQL syntax strings.
 */
public class StatementParser {

    /**
     * The instance is created lazily without synchronization, so two threads calling getInstance
     * at once may each build one; the parser holds no state, so either works.
     */
    private static StatementParser singleton_;

    /**
     * Constructor.
     */
    private StatementParser() {
    }

    /**
     * Gets the instance.
     * @return the instance
     */
    public static StatementParser getInstance() {
        if (singleton_ == null) {
            singleton_ = new StatementParser();
        }

        return singleton_;
    }

    /**
     * Create an IStatement from a DRCQL syntax string.
     * @param command DRCQL syntax string
     * @param statementFactory a IStatementFactory
     * @param userFactory a IUserFactory
     * @param state execution state
     * @return An IStatement representing the DRCQL string
     * @throws MalformedStatementException Error while create the IStatement
     */
    public IStatement create(String command, IStatementFactory statementFactory, IUserFactory userFactory, IState state) throws MalformedStatementException {
        // Needed for ANTLR. Create a stream passing along the query.
        CharStream input = new ANTLRInputStream(command);

        // Create an instance of an ANTLR lexer from the stream.
        DrcqlLexer lexer = new DrcqlLexer(input);

        // Create a tokens stream based on the lexer analysis.
        TokenStream tokens = new CommonTokenStream(lexer);

        // Create a parser based on the tokens stream.
        DrcqlParser parser = new DrcqlParser(tokens);

        // Parse the command entry point.
        ParseTree tree = parser.command();

        // Now walk the tree to get the IStatement object.
        AstVisitor visitor = new AstVisitor(statementFactory, userFactory, state);
        // Only ParseCancellationException raised while walking the tree is turned into
        // MalformedStatementException; syntax errors during parser.command() are handled by
        // ANTLR's default error strategy and do not reach this catch.
        try {
            return (IStatement) tree.accept(visitor);
        } catch (ParseCancellationException e) {
            throw new MalformedStatementException(e);
        }
    }
}

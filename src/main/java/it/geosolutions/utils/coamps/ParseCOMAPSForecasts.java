/*
 * Command-line entry point that selects forecast grids described by a COAMPS info file and writes
 * them out as ASCII text. The options are parsed with commons-cli2. Defaults for each search
 * criterion are cut from fixed character positions in the info file's name, and property options
 * can override each of them. A FlatFileDescriptor built from the info file then searches the
 * archive in the info file's directory and writes the matching grids to the ASCII output.
 */
package it.geosolutions.utils.coamps;

import it.geosolutions.utils.coamps.io.FlatFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.commandline.Parser;
import org.apache.commons.cli2.option.GroupImpl;
import org.apache.commons.cli2.option.PropertyOption;
import org.apache.commons.cli2.util.HelpFormatter;

/**
 * <p>
 *  A <b>main code</b> class for COAMPS files parsing.<br/> 
 *  Depending on command line parameters exports binary COAMPS data 
 *  as ASCII data.
 * </p>
 */

public class ParseCOMAPSForecasts {

    /**
     * Shown in the help footer and printed by the version option; main declares a local Option
     * also named version, so this field is reached as ParseCOMAPSForecasts.version.
     */
    private static String version = "0.1.x";

    /**
     * Class main method
     * 
     * @param args command line parameters.
     */
    public static void main(String[] args) {

        // command line opts
        List cmdOpts = new LinkedList();
        // parser
        Parser cmdParser = new Parser();
        DefaultOptionBuilder optionBuilder = new DefaultOptionBuilder();
        ArgumentBuilder arguments = new ArgumentBuilder();
        // options
        Option help = optionBuilder.
                        withShortName("h").
                        withShortName("?").
                        withLongName("help").
                        withDescription("print this message.").
                        create();
        Option version = optionBuilder.
                        withShortName("v").
                        withLongName("version").
                        withDescription("print the version.").
                        create();
        // Required, and takes exactly one value (minimum and maximum are both 1): the path of the
        // info file.
        Option infofld = optionBuilder.
                    withShortName("i").
                    withLongName("infofld").
                    withArgument(
                        arguments.withName("file").
                            withMinimum(1).
                            withMaximum(1).
                            create()
                        ).
                    withDescription("info file containing COAMPS metadata").
                    withRequired(true).
                    create();
        // Required, with exactly one value: the path of the ASCII file to write.
        Option outputASCII = optionBuilder.
                    withShortName("a").
                    withLongName("ascii").
                    withArgument(
                        arguments.withName("file").
                            withMinimum(1).
                            withMaximum(1).
                            create()
                        ).
                    withDescription("output ASCII file containing COAMPS data").
                    withRequired(true).
                    create();
        // Collects name=value properties that are read below through getProperty: paramName,
        // levelType, level, gridId, fluidType, baseTime and fcstTime.
        PropertyOption option = new PropertyOption();
        
        cmdOpts.add(help);
        cmdOpts.add(version);
        cmdOpts.add(infofld);
        cmdOpts.add(outputASCII);
        cmdOpts.add(option);

        // The group accepts between 1 and 10 of the options above.
        Group optionsGroup = new GroupImpl(cmdOpts,"Options","All the options",1,10,true);

        // The help box is drawn with these left, gutter and right borders and is 80 characters
        // wide.
        HelpFormatter cmdHlp = new HelpFormatter(
                "| ", 
                "  ", 
                " |", 
                80
                );
        cmdHlp.setShellCommand("ParseCOAMPSForecasts");
        cmdHlp.setHeader("Parser Help");
        cmdHlp.setFooter(
                new StringBuffer("ParseCOAMPSForecasts - Acme Tools (C) 2006 - v").
                    append(ParseCOMAPSForecasts.version). 
                    toString()
                    );
        cmdHlp.setDivider(
            "|------------------------------------------------------------------------------|"
            );
        
        // Command line parser
        cmdParser.setGroup(optionsGroup);
        // With a help option and formatter set, parseAndHelp prints the help text; the null result
        // that goes with it is treated below as nothing to do.
        cmdParser.setHelpOption(help);
        cmdParser.setHelpFormatter(cmdHlp);
        CommandLine cmdLine = cmdParser.parseAndHelp(args);
    
        // any command line argument?
        if (cmdLine != null && cmdLine.hasOption(version)){
            // Printing the version ends the program with status 1 and does no parsing.
            System.out.print(
                        new StringBuffer("ParseCOAMPSForecasts - Acme Tools (C) 2006 - v").
                        append(ParseCOMAPSForecasts.version)
                        ); 
            System.exit(1);
        } else if(cmdLine != null){
            
            // get command line arguments
            String infoFile = ((String)cmdLine.getValue(infofld)).replaceAll("\\\\", "/"); 
            // Backslashes were already turned into slashes, so Windows paths split here too; for
            // "in/x" infoPath is "in", and a bare name gives ".".
            String infoPath = (infoFile.lastIndexOf("/") < 0) ? "." : infoFile.substring(0, infoFile.lastIndexOf("/")); 
            String infoFileName = infoFile.substring(infoFile.lastIndexOf("/")+1);
            String paramName = (cmdLine.getProperty("paramName") != null) ? cmdLine.getProperty("paramName") : "all"; 
            // Each default is a fixed slice of the info file name: level type is chars 7–9, time
            // group chars 37–46. A name shorter than 47 chars throws
            // StringIndexOutOfBoundsException.
            String levelType = (cmdLine.getProperty("levelType") != null) ? cmdLine.getProperty("levelType") : infoFileName.substring(7, 10); 
            // Levels are chars 11–16 and 18–23; minLevel becomes the default level when no level
            // property is given.
            int minLevel = Integer.parseInt(infoFileName.substring(11, 17)); 
            int maxLevel = Integer.parseInt(infoFileName.substring(18, 24));
            int level = (cmdLine.getProperty("level") != null) ? Integer.parseInt(cmdLine.getProperty("level")) : minLevel; 
            // The value -1 makes parse accept every nest digit, and saveToASCII then writes the
            // grids of every nest.
            int gridId = (cmdLine.getProperty("gridId") != null) ? Integer.parseInt(cmdLine.getProperty("gridId")) : -1; 
            String fluidType = (cmdLine.getProperty("fluidType") != null) ? cmdLine.getProperty("fluidType") : infoFileName.substring(26, 27);
            // The property is named baseTime but fills the time group, which also names the
            // archive file, "<timeGroup>_<levelType>.tar".
            String timeGroup = (cmdLine.getProperty("baseTime") != null) ? cmdLine.getProperty("baseTime") : infoFileName.substring(37, 47);
            // "all" makes parse accept any forecast time in the archive.
            String forecastTime = (cmdLine.getProperty("fcstTime") != null) ? cmdLine.getProperty("fcstTime") : "all"; 
            
            FlatFileDescriptor coampsFile = null;
            
            // The constructor reads the header and nest blocks from the info file and takes
            // further defaults from its name.
            File file = new File(infoFile);
            try {
                coampsFile = new FlatFileDescriptor(file);
                
                File asciiFile = new File((String)cmdLine.getValue(outputASCII));
                // saveToASCII deletes the output file and then appends the grids of each nest, so
                // earlier content is lost.
                coampsFile.saveToASCII(asciiFile, infoPath, paramName, levelType, level, gridId, fluidType, timeGroup, forecastTime);
            } catch (FileNotFoundException e) {
                // Failures are only printed; main then returns normally.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
        }
    }
}

-- Data of the stand-in B2B Integrator / File Gateway server (b2bi.standin.StandInB2BServer): one SQL statement a line,
-- run in order on its in-memory Derby database. Times are in the stand-in's time zone.
-- USERS: who signs on (principal and auth of the request). SI_VERSION: the products of getInfo (FileGateway lets
-- the node monitor File Gateway). INTEGRATOR_LICENSE: the licence components (dates month,day,year or never).
-- NODES: the cluster nodes. WFD: the business processes. WORKFLOW_CONTEXT: the steps of the BPs that ran (STEP_ID 0
-- starts a BP, NEXT_AI_ID -1 ends it).
CREATE TABLE USERS (USER_ID VARCHAR(64) NOT NULL PRIMARY KEY, PASSWORD VARCHAR(64) NOT NULL);
CREATE TABLE SI_VERSION (PRODUCT_LABEL VARCHAR(64), LIC_PROD_VER VARCHAR(32), BUILD_NUMBER VARCHAR(32));
CREATE TABLE INTEGRATOR_LICENSE ("Version" VARCHAR(16), "ProductVersion" VARCHAR(16), "Component" VARCHAR(64), "IP" VARCHAR(64), "ProductID" VARCHAR(32), "StartDate" VARCHAR(16), "EndDate" VARCHAR(16), "Data" VARCHAR(255));
CREATE TABLE NODES (NODE_NAME VARCHAR(64) NOT NULL PRIMARY KEY, LOCATION VARCHAR(64), STATUS VARCHAR(8));
CREATE TABLE WFD (WFD_ID INT NOT NULL PRIMARY KEY, NAME VARCHAR(255) NOT NULL, TYPE INT NOT NULL);
CREATE TABLE WORKFLOW_CONTEXT (WORKFLOW_ID BIGINT NOT NULL, STEP_ID INT NOT NULL, WFD_ID INT NOT NULL, WFD_VERSION INT, SERVICE_NAME VARCHAR(255), BASIC_STATUS INT, ADV_STATUS VARCHAR(255), START_TIME TIMESTAMP, END_TIME TIMESTAMP, NEXT_AI_ID INT, ACTIVITYINFO_ID INT, NODEEXECUTED VARCHAR(64), WFE_STATUS INT, PRIMARY KEY (WORKFLOW_ID, STEP_ID));
INSERT INTO USERS VALUES ('admin', 'admin1');
INSERT INTO SI_VERSION VALUES ('B2BIntegrator', '5.2.6', '5206'), ('FileGateway', '2.2.6', '5206');
INSERT INTO INTEGRATOR_LICENSE VALUES ('1.0', '5.2', 'B2BIntegrator', '127.0.0.1', 'B2BI', '1,1,2026', 'never', 'standin');
INSERT INTO NODES VALUES ('node1', '127.0.0.1', 'true');
INSERT INTO WFD VALUES (1, 'FileGatewayRoutePlan', 1), (2, 'Daily_Inbound', 1);
INSERT INTO WORKFLOW_CONTEXT VALUES (1001, 0, 2, 1, 'Daily_Inbound', 0, '', '2026-01-05 10:00:00', '2026-01-05 10:00:01', 1, 1, 'node1', 0), (1001, 1, 2, 1, 'FileSystemAdapter', 0, 'Success', '2026-01-05 10:00:01', '2026-01-05 10:00:03', -1, 1, 'node1', 0);
